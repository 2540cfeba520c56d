/*
 * Holds one banner page and builds the lists the home banner shows. getNetData maps server banners
 * one to one, and getTestData4 gives the single local fallback. Each constructor fills only one
 * image source and leaves the other null, which is what ImageAdapter checks.
 */
package com.evnotro.moudles.main.home.banner.bean;

import com.evnotro.R;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.main.home.bean.BannerDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图数据
 * One banner page: a local picture (imageRes) or a picture from the net (imageUrl), with its
 * title.
 */
public class DataBean {
    public Integer imageRes;
    public String imageUrl;
    public String title;
    public int viewType;

    public DataBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    public DataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * 本地轮播图：网络轮播图取不到时显示
     */
    public static List<DataBean> getTestData4() {
        List<DataBean> list = new ArrayList<>();
        // The only entry is the logo with an empty title.
        list.add(new DataBean(R.mipmap.logo, "", 1));
        return list;
    }

    /**
     * 网络轮播图：与 bannerDTOS 同序，位置一一对应
     */
    public static List<DataBean> getNetData(List<BannerDTO> bannerDTOS) {
        List<DataBean> list = new ArrayList<>();
        // When ListUtil.isEmpty holds, an empty list is returned; switching to getTestData4 is
        // left to the caller.
        if (ListUtil.isEmpty(bannerDTOS)) {
            return list;
        }
        for (BannerDTO dto : bannerDTOS) {
            // Every entry uses the string constructor, so imageRes stays null and ImageAdapter
            // goes by imageUrl alone.
            list.add(new DataBean(StringUtil.parseStr(dto.getImgUrl()), StringUtil.parseStr(dto.getTitle()), 1));
        }
        return list;
    }
}
