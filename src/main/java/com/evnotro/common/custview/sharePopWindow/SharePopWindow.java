/*
 * Wraps a popup window that shows two share options inflated from a layout. The popup has a
 * transparent background, closes on an outside touch and is focusable so it takes input. A click
 * on either option first calls the listener set from outside, if there is one, and then dismisses
 * the popup. Each listener is read at click time, so it can be set after construction. The layout
 * is inflated with the application-wide context held by ContextUtil rather than with a caller's
 * context.
 */
package com.evnotro.common.custview.sharePopWindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evnotro.R;
import com.evnotro.common.utils.ContextUtil;

public class SharePopWindow extends PopupWindow {
    View v;
    LinearLayout ll_share_wx;
    LinearLayout ll_share_pyq;
    View.OnClickListener ll_share_wxListner;
    View.OnClickListener ll_share_pyqListner;

    public void setLl_share_wxListner(View.OnClickListener ll_share_wxListner) {
        this.ll_share_wxListner = ll_share_wxListner;
    }

    public void setLl_share_pyqListner(View.OnClickListener ll_share_pyqListner) {
        this.ll_share_pyqListner = ll_share_pyqListner;
    }

    public SharePopWindow () {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Color 0 is fully transparent; giving the popup a background drawable lets outside
        // touches dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);

        // Inflated with no parent, so the size comes from the popup's WRAP_CONTENT dimensions.
        v = LayoutInflater.from(ContextUtil.context).inflate(R.layout.main_pop_window_share,null);
        ll_share_wx = v.findViewById(R.id.ll_share_wx);
        ll_share_pyq = v.findViewById(R.id.ll_share_pyq);
        ll_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_share_wxListner != null){
                    ll_share_wxListner.onClick(v);
                }
                // The check skips dismiss when the listener has already closed the popup.
                if (isShowing()){
                    dismiss();
                }
            }
        });
        ll_share_pyq.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                if (ll_share_pyqListner != null){
                    ll_share_pyqListner.onClick(v);
                }
                if (isShowing()){
                    dismiss();
                }
            }
        });

        this.setContentView(v);
        this.setAnimationStyle(R.style.pop_add);

    }
}
