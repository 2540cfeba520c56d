/*
 * Immutable event that carries a code, fixed in the constructor, telling subscribers which profile
 * field was changed.
 */
package com.evnotro.common.eventbus;

/**
 * 修改昵称/头像成功事件
 * code 1：昵称 2：头像
 */
public class ChangeNickHeadSuccessEvent {
    private int code;

    public ChangeNickHeadSuccessEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
