package com.evnotro.common.emotion.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 聊天文字的表情处理
 * 表情以 "[名称]" 的文字形式夹在消息中; 本应用没有表情图片资源, 所以表情按原文字显示,
 * 返回消息内容的 SpannableString
 */
public class SpanStringUtils {

    /**
     * @param emotion_map_type 表情集类型(1: 常用表情)
     * @param context          上下文
     * @param tv               显示内容的 TextView
     * @param source           消息内容, null 视为空串
     * @return 可直接 setText 的内容
     */
    public static SpannableString getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
        // Only source is used; the type, context and view are ignored. Text shows exactly as
        // written, and null becomes an empty string.
        return new SpannableString(source == null ? "" : source);
    }
}
