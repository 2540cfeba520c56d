package com.evnotro.open.db.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 负载均衡服务器信息（本地数据库表 client_load_balance）
 * 服务器地址 = ipPrefix + ipAdress + ipSuffix
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ClientLoadBalance implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id comes from the AUTOINCREMENT column. The DAO's insert leaves it out, so a value set here
     * is not saved.
     */
    private Integer id;

    //地址前缀，如 http://
    private String ipPrefix;

    //地址
    private String ipAdress;

    //地址后缀，如 :8080/
    private String ipSuffix;

    //负载权重
    private Integer loadRate;

    //1：可用 0：不可用
    private Integer flag;

    //负载信息的版本号
    private Integer versionCode;
}
