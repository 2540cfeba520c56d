package com.evnotro.moudles.services.progress.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 报装维修工单进度
 * applyType "0" 报装, "1" 维修; status "0" 已提交, "1" 已派发, "2" 处理中, "3" 已完成.
 */
@Data
public class ProgressDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 工单号
     */
    private String applyNo;

    private String applyType;

    private String address;

    /**
     * 申请时间
     */
    private String applyTime;

    /**
     * A string code from "0" to "3" that rises with progress; compare it as text, not as a number.
     */
    private String status;
}
