/*
 * Binds ServiceGridItem beans to list or grid rows through BaseQuickAdapter. The library calls
 * convert once for each row it binds, and convert copies the item's image resource id and its
 * label into that row's image and text views.
 */
package com.evnotro.moudles.main.service.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.moudles.main.service.bean.ServiceGridItem;

import java.util.List;

public class ServiceItemAdapter extends BaseQuickAdapter<ServiceGridItem, BaseViewHolder> {
    public ServiceItemAdapter(int layoutResId, List<ServiceGridItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceGridItem item) {
        helper.setImageResource(R.id.service_item_img, item.getImageResource());
        // Appending an empty string always hands setText a String, whatever getTxt returns.
        helper.setText(R.id.service_item_txt, item.getTxt() + "");
    }
}
