/*
 * Ready-made view animations. Shake and zoom play XML view animations from resources, while rotate
 * and shake-by-property drive property animators on the view itself. Every method returns without
 * doing anything for a null view.
 */
package com.evnotro.common.utils.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.evnotro.R;

/**
 * 常用的控件动画
 */
public class AnimalUtil {

    /**
     * 左右抖动(输入框校验不通过时提示)
     */
    public static void viewShake(View view) {
        if (view == null) {
            return;
        }
        // Loads the edittext_shake animation resource and plays it on the view.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.edittext_shake));
    }

    /**
     * 点击时的放大回弹
     */
    public static void startZoomAnim(View view) {
        if (view == null) {
            return;
        }
        // Plays the imge_zoom resource as a view animation.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.imge_zoom));
    }

    /**
     * 绕水平中轴翻转一周(1秒), 引起注意
     *
     * @param isRepeat true 一直重复, false 只转一次
     */
    public static void viewRotate(View view, boolean isRepeat) {
        if (view == null) {
            return;
        }
        // A rotation about the horizontal axis from 0 to 360 ends at the same visual pose it
        // started from.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f);
        animator.setDuration(1000);
        // Linear interpolation keeps the spin speed constant, so repeated turns join without
        // easing.
        animator.setInterpolator(new LinearInterpolator());
        if (isRepeat) {
            // Without repeat the animator plays once, lasting 1000 ms.
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    /**
     * 缩放并左右摇摆一次
     *
     * @param scaleSmall   先缩小到的比例, 如 0.9
     * @param scaleLarge   再放大到的比例, 如 1.1
     * @param shakeDegrees 摇摆角度, 如 10
     * @param duration     时长(毫秒)
     */
    public static void startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {
        if (view == null) {
            return;
        }
        // 先缩小, 再放大并保持, 最后恢复原大小
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f));
        // Example with duration 1000, scaleSmall 0.9 and scaleLarge 1.1: the view reaches 0.9 at
        // 250 ms and 1.1 at 500 ms. It holds 1.1 until 750 ms and returns to 1.0 at 1000 ms.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f));
        // 放大期间左右来回摆动, 结束时回正
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -shakeDegrees),
                Keyframe.ofFloat(0.2f, shakeDegrees),
                Keyframe.ofFloat(0.3f, -shakeDegrees),
                Keyframe.ofFloat(0.4f, shakeDegrees),
                Keyframe.ofFloat(0.5f, -shakeDegrees),
                Keyframe.ofFloat(0.6f, shakeDegrees),
                Keyframe.ofFloat(0.7f, -shakeDegrees),
                Keyframe.ofFloat(0.8f, shakeDegrees),
                Keyframe.ofFloat(0.9f, -shakeDegrees),
                Keyframe.ofFloat(1.0f, 0f));
        // All three holders run on one animator, so scaling and swinging share the same timeline.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate);
        animator.setDuration(duration);
        animator.start();
    }
}
