/*
 * Wrap-content popup menu with three rows: add device, device list and device info. Each row's
 * click is forwarded to the listener given through the matching setter, and a row whose listener
 * is null ignores the click. The layout is inflated from ContextUtil.context, so that context has
 * to be set before the popup is constructed.
 */
package com.evnotro.common.custview.addPopWindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evnotro.R;
import com.evnotro.common.utils.ContextUtil;

public class AddPopWindow extends PopupWindow {
    View view;

    View.OnClickListener ll_add_deviceListner;
    View.OnClickListener ll_device_listListner;
    View.OnClickListener ll_device_infoListner;
    LinearLayout ll_add_device, ll_device_list, ll_device_info;


    public AddPopWindow() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The literal is octal zero, a fully transparent colour; a non-null background is what
        // lets the outside-touch setting dismiss the popup on older platforms.
        setBackgroundDrawable(new ColorDrawable(0000000000));
        setOutsideTouchable(true);
        setFocusable(true);
        view = LayoutInflater.from(ContextUtil.context).inflate(R.layout.main_pop_window_more, null);
        ll_add_device = (LinearLayout) view.findViewById(R.id.ll_add_device);
        ll_device_list = (LinearLayout) view.findViewById(R.id.ll_device_list);
        ll_device_info = (LinearLayout) view.findViewById(R.id.ll_device_info);

        ll_add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the click happens, not at construction, so a setter
                // called after the popup is built or shown still takes effect.
                if (ll_add_deviceListner != null) {
                    ll_add_deviceListner.onClick(v);
                }
            }
        });
        ll_device_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_device_listListner != null) {
                    ll_device_listListner.onClick(v);

                }
            }
        });
        ll_device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_device_infoListner != null) {
                    ll_device_infoListner.onClick(v);

                }
            }
        });
        setContentView(view);
        setAnimationStyle(R.style.pop_add);
    }

    public void setLl_add_deviceListner(View.OnClickListener ll_add_deviceListner) {
        this.ll_add_deviceListner = ll_add_deviceListner;
    }

    public void setLl_device_listListner(View.OnClickListener ll_device_listListner) {
        this.ll_device_listListner = ll_device_listListner;
    }

    public void setLl_device_infoListner(View.OnClickListener ll_device_infoListner) {
        this.ll_device_infoListner = ll_device_infoListner;
    }
}
