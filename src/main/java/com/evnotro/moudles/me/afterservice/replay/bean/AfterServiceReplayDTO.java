/*
 * Serializable record for one after-service entry, filled from the list response; Lombok @Data
 * generates the accessors, and type and status hold codes that the list item maps to labels.
 */
package com.evnotro.moudles.me.afterservice.replay.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class AfterServiceReplayDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String type;
    private String content;
    private String phoneOrQq;
    private String createTime;
    private String status;
    private String handleDesc;
    private String handleTime;
    private String handleNickname;
    private Integer handleUserId;
}
