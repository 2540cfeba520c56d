package com.evnotro.moudles.main.home.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 首页轮播图
 * An empty xiaoqu makes a banner for everyone; otherwise only users of that xiaoqu see it. An empty
 * htmlUrl opens the picture itself, "page:..." an app page, "http..." a web page.
 */
@Data
public class BannerDTO implements Serializable {
    /**
     * Kept at 1 so serialized banners still read back while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 标题
     */
    private String title;

    /**
     * 图片地址
     */
    private String imgUrl;

    /**
     * 点击跳转链接
     */
    private String htmlUrl;

    /**
     * 所属小区，空为通用广告
     */
    private String xiaoqu;
}
