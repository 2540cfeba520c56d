package com.evnotro.moudles.main;

import java.io.Serializable;

import lombok.Data;

/**
 * 安卓版本信息
 * The newest version the server offers. updateDesc lists the changes separated by ";"; upWay 1
 * forces the update.
 */
@Data
public class AndroidVersion implements Serializable {
    /**
     * Kept at 1 so stored version info still deserializes while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 版本名称，如 2.1.0
     */
    private String versionShortName;

    /**
     * 更新说明
     */
    private String updateDesc;

    /**
     * 下载地址
     */
    private String downloadPath;

    /**
     * 更新方式 1-强制更新 0-可选更新
     */
    private Integer upWay;
}
