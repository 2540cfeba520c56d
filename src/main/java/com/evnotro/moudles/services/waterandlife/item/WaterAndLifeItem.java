/*
 * Displays one article entry, with image, title, author and creation time, as a list row, and
 * reports row taps to an optional listener. Each of the two constructors builds the shared image
 * options. `bindData` fills a `CustomViewHolder` from the data object and stores the position as a
 * string tag on the row container. `onClick` reads that tag back to tell the listener which row
 * was tapped.
 */
package com.evnotro.moudles.services.waterandlife.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class WaterAndLifeItem extends BaseItem<WaterAndLifeDTO, WaterAndLifeItem.CustomViewHolder> implements View.OnClickListener{

    public static final int EVENT_TYPE1 =10001;
    public static final int EVENT_TYPE2 =10002;

    /**
     * Set only by the two-argument constructor; when it is null, taps on the row are ignored.
     */
    private ItemEvent itemEvent;

    ImageOptions imageOptions;

    public WaterAndLifeItem(WaterAndLifeDTO data) {
        super(data);
        initImageOptions();
    }

    public WaterAndLifeItem(WaterAndLifeDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
    }


    /**
     * Loads images at a fixed 60dp square, center-cropped and not circular, so every row's picture
     * has the same size.
     */
    private void initImageOptions() {

        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void bindData(CustomViewHolder holder, int pos) {

        // Concatenating with "" turns each value into text before it is shown.
        ImageUtilXutils.displayImage(holder.img_waterreport, StringUtil.parseStr(mData.getImgUrl()),imageOptions);


        holder.txt_title.setText(""+mData.getTitle());
        holder.author.setText(""+mData.getAuthor());
        holder.create_time.setText(""+mData.getCreateTime());
        // The item itself is the click listener, and the tag written next carries the position,
        // for example "3", which `onClick` parses back to the int 3.
        holder.rl_waterpuriferreportitem.setOnClickListener(this);
        holder.rl_waterpuriferreportitem.setTag(String.valueOf(pos));
    }

    @Override
    public int getLayout() {
        return R.layout.service_waterandlife_recview_item;
    }

    /**
     * Looks up the row's views by id in the layout returned by `getLayout`, so those ids must
     * exist in that layout.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_waterpuriferreportitem;
        ImageView img_waterreport;
        TextView txt_title;
        TextView author;
        TextView create_time;

        public CustomViewHolder(View view) {
            super(view);
            rl_waterpuriferreportitem = view.findViewById(R.id.rl_waterpuriferreportitem);
            img_waterreport = view.findViewById(R.id.img_waterreport);
            txt_title = view.findViewById(R.id.txt_title);
            author = view.findViewById(R.id.author);
            create_time = view.findViewById(R.id.create_time);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends `EVENT_TYPE1` with this item's data, the tapped view and the position taken from
        // the tag set in `bindData`.
        if (itemEvent!=null){

            itemEvent.event(EVENT_TYPE1,mData,v,  Integer.parseInt((String) v.getTag()));
        }
    }

}
