package com.evnotro.moudles.main.service.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * "加入我们"页面：链接及分享信息
 * isShare 1 shows the share button on the web page.
 */
@Data
public class JoinUs implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 网页链接
     */
    private String netUrl;

    /**
     * 是否可分享 1-是 0-否
     */
    private Integer isShare;

    /**
     * Share title and description, used with sharePic when isShare is 1.
     */
    private String shareTitle;

    /**
     * 分享图片地址
     */
    private String sharePic;

    private String shareDescription;
}
