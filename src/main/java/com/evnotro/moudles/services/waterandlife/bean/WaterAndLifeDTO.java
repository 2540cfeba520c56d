package com.evnotro.moudles.services.waterandlife.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 资讯文章（水与生活、首页资讯）
 * androidBrowserVersion "V1" opens the plain web view, "V2" the AgentWeb page with the share
 * fields; isShare 1 shows the share button there.
 */
@Data
public class WaterAndLifeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;

    private String author;

    /**
     * 封面图片地址
     */
    private String imgUrl;

    /**
     * 文章链接
     */
    private String htmlUrl;

    private String createTime;

    /**
     * 打开方式 V1/V2
     */
    private String androidBrowserVersion;

    /**
     * 是否可分享 1-是 0-否
     */
    private Integer isShare;

    /**
     * Together with sharePic and shareDescription, used only on the V2 page and only when isShare
     * is 1.
     */
    private String shareTitle;

    /**
     * 分享图片地址
     */
    private String sharePic;

    private String shareDescription;
}
