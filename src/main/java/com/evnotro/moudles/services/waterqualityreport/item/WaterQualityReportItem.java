/*
 * Shows one WaterQualityReportDTO as a RecyclerView row. CustomViewHolder looks up the row's views
 * once, and bindData then loads the report image and fills in the title, content, the two serial
 * numbers and the creation time. The item is also the row's click listener. A click sends
 * EVENT_TYPE1, the data and the row position to the ItemEvent given at construction. The position
 * travels as a string tag set in bindData and is parsed back in onClick.
 */
package com.evnotro.moudles.services.waterqualityreport.item;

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
import com.evnotro.moudles.services.waterqualityreport.bean.WaterQualityReportDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class WaterQualityReportItem extends BaseItem<WaterQualityReportDTO, WaterQualityReportItem.CustomViewHolder>
        implements View.OnClickListener {

    /**
     * Event code that onClick passes to ItemEvent.event, so a shared listener can tell a row click
     * apart from other event kinds.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    /**
     * Stays null when the one-argument constructor is used, and onClick then does nothing.
     */
    private ItemEvent itemEvent;
    /**
     * Built once per item, and both constructors call initImageOptions, so bindData can always
     * rely on it.
     */
    ImageOptions imageOptions;

    public WaterQualityReportItem(WaterQualityReportDTO data) {
        super(data);
        initImageOptions();
    }

    public WaterQualityReportItem(WaterQualityReportDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
    }

    private void initImageOptions() {
        // Requests an 80 dp square, converted to pixels for the screen density, centre-cropped to
        // fill with no circular mask.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void bindData(CustomViewHolder viewHolder, int position) {
        ImageUtilXutils.displayImage(viewHolder.img_waterreport, StringUtil.parseStr(mData.getImgUrl()), imageOptions);
        // Joining with "" means a null title or content shows as the text "null" rather than
        // passing null to setText.
        viewHolder.txt_title.setText("" + mData.getTitle());
        viewHolder.content.setText("" + mData.getContent());
        viewHolder.serieno.setText("水表序列号:" + mData.getSerieNo());
        viewHolder.purifer_serieno.setText("净水器序列号:" + mData.getPurifierSerieno());
        viewHolder.create_time.setText("报告生成时间:" + mData.getCreateTime());

        // The tag holds the position as a String because onClick casts it back to String and runs
        // Integer.parseInt, so a tag of any other type would throw there.
        viewHolder.rl_waterpuriferreportitem.setOnClickListener(this);
        viewHolder.rl_waterpuriferreportitem.setTag(String.valueOf(position));
    }

    @Override
    public void onClick(View v) {
        if (itemEvent != null)
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
    }

    @Override
    public int getLayout() {
        return R.layout.service_waterquality_report_recview_item;
    }


    /**
     * Caches each view of an inflated row so binding only sets values, and every id must exist in
     * the layout from getLayout.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_waterpuriferreportitem;
        ImageView img_waterreport;//报告图片
        TextView txt_title;//标题
        TextView content;//内容
        TextView serieno;//序列号
        TextView purifer_serieno;//净水器
        TextView create_time;//创建时间

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_waterpuriferreportitem = itemView.findViewById(R.id.rl_waterpuriferreportitem);
            img_waterreport = itemView.findViewById(R.id.img_waterreport);
            txt_title = itemView.findViewById(R.id.txt_title);
            content = itemView.findViewById(R.id.content);
            serieno = itemView.findViewById(R.id.serieno);
            purifer_serieno = itemView.findViewById(R.id.purifer_serieno);
            create_time = itemView.findViewById(R.id.create_time);
        }
    }
}
