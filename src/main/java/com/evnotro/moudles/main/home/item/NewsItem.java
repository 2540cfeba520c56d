/*
 * Renders one article entry into a RecyclerView row: image, title, author and creation time. The
 * image uses fixed 100x70 dp center-cropped options built when the item is created. Clicks on the
 * row container go to an optional ItemEvent callback, which receives EVENT_TYPE1, the data and the
 * row position. bindData stores that position as a string tag so onClick can read it back. When
 * requested, the divider image in the last row is hidden, using the total count passed to the
 * constructor.
 */
package com.evnotro.moudles.main.home.item;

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

public class NewsItem extends BaseItem<WaterAndLifeDTO, NewsItem.CustomViewHolder> implements View.OnClickListener{
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    /**
     * Built once per item in every constructor, so bindData never builds options itself.
     */
    ImageOptions imageOptions;

    /**
     * Read only when isNeedHideLastLine is true; it must equal the list size for the last row to
     * be found.
     */
    private int totalNumbers=0;
    boolean isNeedHideLastLine=false;
    private ItemEvent itemEvent;
    public NewsItem(WaterAndLifeDTO data) {
        super(data);
        initImageOptions();
    }
    public NewsItem(WaterAndLifeDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
    }
    public NewsItem(WaterAndLifeDTO data, ItemEvent itemEvent, boolean isNeedHideLastLine,int totalNumbers) {
        super(data);
        this.itemEvent = itemEvent;
        this.totalNumbers=totalNumbers;
        this.isNeedHideLastLine=isNeedHideLastLine;
        initImageOptions();
    }

    private void initImageOptions() {
        imageOptions= new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(100),DensityUtil.dip2px(70))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void bindData(CustomViewHolder holder, int position) {
        ImageUtilXutils.displayImage(holder.img_waterreport,StringUtil.parseStr(mData.getImgUrl()),imageOptions);
        // String concatenation turns a null title, author or time into the text "null" instead of
        // throwing.
        holder.txt_title.setText(""+mData.getTitle());
        holder.author.setText(""+mData.getAuthor());
        holder.create_time.setText(""+mData.getCreateTime());

        holder.rl_waterpuriferreportitem.setOnClickListener(this);

        // Stored as a String because onClick casts the tag to String before parsing it; any other
        // tag type would throw there.
        holder.rl_waterpuriferreportitem.setTag(String.valueOf(position));
        if(isNeedHideLastLine){
            // With totalNumbers 5, only the row at position 4 hides its divider. Nothing here sets
            // it back to visible.
            if(position==(totalNumbers-1)){
                holder.img_waterpuriferreportitem1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Without a callback, tapping the row does nothing.
        if(itemEvent != null){
            // The position comes from the tag set in bindData, not from the holder.
            itemEvent.event(EVENT_TYPE1,mData,v,Integer.parseInt((String)v.getTag()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mainpage_news_recview_item;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search the tree
     * again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView img_waterreport;
        TextView txt_title,author,create_time;
        RelativeLayout rl_waterpuriferreportitem;
        ImageView img_waterpuriferreportitem1;
        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_waterpuriferreportitem=itemView.findViewById(R.id.rl_waterpuriferreportitem);
            img_waterreport=itemView. findViewById(R.id.img_waterreport);
            txt_title=itemView. findViewById(R.id.txt_title);
            author=itemView. findViewById(R.id.author);
            create_time=itemView. findViewById(R.id.create_time);
            img_waterpuriferreportitem1=itemView. findViewById(R.id.img_waterpuriferreportitem1);
        }
    }




}
