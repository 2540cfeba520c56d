package com.evnotro.moudles.charge.fapiao.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 *开票成功后的发票信息
 */
@Data
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FPSuccessSubVo {
    //-------------------------------------------基本信息--------------------
    /**
     * 发票精准代码
     */
    private String fpjz;

    /**
     * 发票类型
     */
    private String fplx;

    /**
     * 开票日期
     */
    private String kprq;

    /**
     * 机器编号
     */
    private String jqbh;

    /**
     * 发票号码
     */
    private String fpHm;

    /**
     * 发票代码
     */
    private String fpDm;
    //-------------------------------------------购买方信息-------------------

    /**
     * 购买方地址电话
     */
    private String gmfDzdh;

    /**
     * 购买方名称
     */
    private String gmfMc;

    /**
     * 购买方纳税人识别号
     */
    private String gmfNsrsbh;

    /**
     * 购买方银行账户
     */
    private String gmfYhzh;
    //-------------------------------------------销售方信息-------------------

    /**
     * 销售方地址电话
     */
    private String xsfDzdh;

    /**
     * 销售方名称
     */
    private String xsfMc;

    /**
     * 销售方纳税人识别码
     */
    private String xsfNsrsbh;

    /**
     * 销售方银行账户
     */
    private String xsfYhzh;
    //-------------------------------------------金额明细-------------------

    /**
     * 合计金额
     */
    private Double hjje;

    /**
     * 合计税额
     */
    private Double hjse;

    /**
     * 价税合计
     */
    private Double jshj;
    //-------------------------------------------开票人等信息-------------------

    /**
     * 开票人
     */
    private String kpr;

    /**
     * 复核人
     */
    private String fhr;

    /**
     * 收款人
     */
    private String skr;

    /**
     * 备注
     */
    private String bz;
    //-------------------------------------------非必填项-------------------

    /**
     * 作废标志0未作废、1已作废
     */
    private String zfbz;

    /**
     * 红票标志0正票、1红冲负票
     */
    private String bred;

    /**
     * 分享地址（接口获取）
     */
    private String shareurl;

    /**
     * 提取发票码（接口获取）
     */
    private String sharecode;

}
