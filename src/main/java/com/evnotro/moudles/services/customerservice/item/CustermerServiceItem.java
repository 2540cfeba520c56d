/*
 * Renders one customer-service question row: the user's stored avatar, creation time, content, a
 * follow-up button shown unless the status is "0", and a nested vertical list of replies. Each
 * constructor builds 35dp circular image options and reads the avatar URL from login preferences
 * once, so an avatar change appears only in items built afterwards. bindData creates a fresh
 * BaseAdapter for the nested RecyclerView on every bind and fills it with one QuestionReplyItem
 * per reply. A tap on the follow-up button reports EVENT_TYPE1, this question's DTO and the row
 * position held in the button's tag through the ItemEvent passed at construction.
 */
package com.evnotro.moudles.services.customerservice.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.DataUtil;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.services.customerservice.bean.CustermerServiceDTO;
import com.evnotro.moudles.services.customerservice.bean.QuestionReplyDTO;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class CustermerServiceItem extends BaseItem<CustermerServiceDTO,CustermerServiceItem.CustomViewHolder> implements View.OnClickListener{
    /**
     * Null when the one-argument constructor is used, in which case follow-up taps report nothing.
     */
    private ItemEvent itemEvent;
    public CustermerServiceItem(CustermerServiceDTO data) {
        super(data);
        initImageOptions();
        getHeadUrlFromSp();
    }
    public CustermerServiceItem(CustermerServiceDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
        getHeadUrlFromSp();
    }



    //头像相关数据------------------------------------------------------------------------------begin------
    private String headUrl;  //头像url
    ImageOptions imageOptions;

    //从 SharedPreferences 取出头像数据
    public void getHeadUrlFromSp(){
        // The URL is trimmed only when it is non-empty, so an empty or missing value stays as
        // returned.
        headUrl = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "headUrl");
        if(!StringUtil.isEmpty(headUrl)){
            headUrl = headUrl.trim();
        }
    }

    //初始化头像配置
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(35), DensityUtil.dip2px(35)) // 图片大小
                .setCircular(true) // 设置成圆形图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放方式
                .build();
    }


    //头像相关数据------------------------------------------------------------------------------end------


    @Override
    public void bindData(CustomViewHolder holder, int postion) {
        // The avatar is loaded only when a URL is stored; otherwise the image view is not touched.
        if(!StringUtil.isEmpty(headUrl)){
            ImageUtilXutils.displayImage(holder.image_head,headUrl,imageOptions);
        }

        holder.txt_create_time.setText(StringUtil.parseStr(mData.getCreateTime()));
        holder.txt_content.setText(StringUtil.parseStr(mData.getContent()));

        //追问按钮,位置存在tag中
        holder.btn_zhuiwen.setOnClickListener(this);
        // The position is kept as a String in the tag and parsed back in onClick, so position 3 is
        // stored as "3" and reported as 3.
        holder.btn_zhuiwen.setTag(String.valueOf(postion));
        // Status "0" hides the follow-up button and its divider; any other status shows both.
        if(mData.getStatus().equals("0")){
            holder.btn_zhuiwen.setVisibility(View.GONE);
            holder.imag_line2.setVisibility(View.GONE);
        }else{
            holder.btn_zhuiwen.setVisibility(View.VISIBLE);
            holder.imag_line2.setVisibility(View.VISIBLE);

        }


        // A new adapter is attached on every bind, replacing whatever list the recycled holder
        // showed before.
        mAdapter = new BaseAdapter();
        holder.device_recycler.setLayoutManager(new LinearLayoutManager(holder.device_recycler.getContext()));
        holder.device_recycler.setAdapter(mAdapter);
        List<QuestionReplyDTO> userQuestionReplyDTOList = mData.getUserQuestionReplyDTOList();
        // With no replies, the nested list is hidden instead of left showing an empty list.
        if(!DataUtil.listEmpty(userQuestionReplyDTOList)){
            mAdapter.removeAll();
            for (QuestionReplyDTO obj:userQuestionReplyDTOList){
                QuestionReplyItem item = new QuestionReplyItem(obj,mEvent);
                mAdapter.addItem(item,false);
            }
            holder.device_recycler.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }else{
            holder.device_recycler.setVisibility(View.GONE);
        }
    }

    /**
     * Reassigned by each bindData call, so it always holds the adapter of the most recent bind.
     */
    private BaseAdapter mAdapter;



    @Override
    public int getLayout() {
        return R.layout.service_cutomerservice_msglist_item;
    }



    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        ImageView image_head;
        TextView txt_create_time;
        TextView txt_content;
        RecyclerView device_recycler;
        Button btn_zhuiwen;
        ImageView imag_line2;

        public CustomViewHolder(View itemView) {
            super(itemView);
            image_head = (ImageView) itemView.findViewById(R.id.image_head);
            txt_create_time = (TextView) itemView.findViewById(R.id.txt_create_time);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            device_recycler = (RecyclerView) itemView.findViewById(R.id.device_recycler);
            btn_zhuiwen = (Button) itemView.findViewById(R.id.btn_zhuiwen);
            imag_line2 = (ImageView) itemView.findViewById(R.id.imag_line2);


        }
    }


    @Override
    public void onClick(View v) {
        if(itemEvent != null){
            // The tag read here is the one set in bindData, so the position reported is from the
            // latest bind of this button.
            itemEvent.event(EVENT_TYPE1,mData,v ,Integer.parseInt((String)v.getTag()));
        }
    }

    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    private ItemEvent mEvent;
}
