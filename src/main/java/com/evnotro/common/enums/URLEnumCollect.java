/*
 * Maps each data-collection endpoint to a display name and a relative path. getUrl builds the full
 * address by putting Constants.COLLECT_SERVER_URL in front of that path.
 */
package com.evnotro.common.enums;

import com.evnotro.config.Constants;

/**
 * 数据采集接口URL枚举
 */
public enum URLEnumCollect {

    state("获取数据采集开关", "collect/state"),
    all("全局事件采集", "collect/all"),
    page("页面事件采集", "collect/page"),
    update("app更新采集", "collect/update");

    // 成员变量
    private String name;
    private String url;

    // 构造方法
    private URLEnumCollect(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * 数据采集服务器地址拼接上路径
     */
    public String getUrl() {
        // The path is appended directly, with no separator added between server address and path.
        return Constants.COLLECT_SERVER_URL + url;
    }
}
