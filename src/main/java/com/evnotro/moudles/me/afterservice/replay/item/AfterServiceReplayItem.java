/*
 * RecyclerView row for one after-service record, showing an avatar, the creation time, type and
 * status labels, the content and the reply. The two-argument constructor stores the click
 * listener, builds circular image options and reads the avatar URL once. The one-argument
 * constructor skips all three, so no avatar is loaded and clicks are not forwarded. bindData
 * stores each row's position as a String tag, which onClick parses back when it reports
 * EVENT_TYPE1.
 */
package com.evnotro.moudles.me.afterservice.replay.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.afterservice.replay.bean.AfterServiceReplayDTO;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class AfterServiceReplayItem extends BaseItem<AfterServiceReplayDTO, AfterServiceReplayItem.CustomViewHolder> implements View.OnClickListener{

    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    private ItemEvent itemEvent;
    /**
     * Set on each row click to the clicked position; -1 until the first click.
     */
    private Integer lastSelectedPosition = -1; //上一次选择的位置
    private String headUrl;
    /**
     * Built only by the event constructor; it stays null otherwise.
     */
    ImageOptions imageOptions;
    
    @Override
    public int getLayout() {
        return R.layout.user_aflterservice_recview_item;
    }

    public AfterServiceReplayItem(AfterServiceReplayDTO data) {
        super(data);
    }

    public AfterServiceReplayItem(AfterServiceReplayDTO data, ItemEvent event) {
        super(data);
        this.itemEvent = event;
        initImageOptions();
        getHeadUrlFromSp();
    }

    private void initImageOptions() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // 35dp is converted to pixels for the current screen density, and the image is drawn
        // circular with a center crop.
        builder.setSize(DensityUtil.dip2px(35), DensityUtil.dip2px(35))
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        imageOptions = builder.build();
    }

    public void getHeadUrlFromSp() {
        // Read from the login-info preferences through the app-wide context; it is trimmed only
        // when non-empty, so null stays null.
        headUrl = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "headUrl");
        if (!StringUtil.isEmpty(headUrl)) {
            headUrl = headUrl.trim();
        }
    }

    @Override
    public void bindData(CustomViewHolder holder, int position) {


        // The avatar request runs only when a URL was read, which also keeps the null imageOptions
        // of the one-argument constructor from being used.
        if (!StringUtil.isEmpty(headUrl)){
            ImageUtilXutils.displayImage(holder.img_head, headUrl, imageOptions);
        }
        // txt_qq receives the creation time and txt_create_time receives the type label;
        // prepending "" makes a null value show as the text "null".
        holder.txt_qq.setText("" + mData.getCreateTime());
        holder.txt_create_time.setText(transtype(mData.getType()));
        holder.txt_state.setText(tans(mData.getStatus()));
        holder.txt_content.setText("" + mData.getContent());

        String relayConent = transReplayConent(mData.getHandleDesc());
        holder.txt_replay.setText(relayConent);
        // Visibility depends on the text returned by transReplayConent, so an empty or missing
        // handleDesc yields the placeholder and hides the reply time.
        if (relayConent.equals("暂无回复")) {
            holder.txt_replay_time.setVisibility(View.GONE);
        } else {
            holder.txt_replay_time.setVisibility(View.VISIBLE);
            holder.txt_replay_time.setText(transRelayTime(mData.getHandleTime()));
        }


        holder.rl_item_root.setOnClickListener(this);
        // The tag must be a String because onClick casts it to String before parsing; an Integer
        // tag would throw ClassCastException there.
        holder.rl_item_root.setTag(String.valueOf(position));

    }

    private String transReplayConent(String handleDesc) {
        if (StringUtil.isEmpty(handleDesc)) {
            return "暂无回复";
        } else {
            return StringUtil.parseStr(handleDesc);
        }
    }

    private String transRelayTime(String handleTime) {
        return StringUtil.parseStr(handleTime);
    }


    /**
     * Looks up the eight child views once per inflated row, so bindData only sets their values.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_root;
        ImageView img_head;
        TextView txt_qq;
        TextView txt_create_time;
        TextView txt_state;
        TextView txt_content;
        TextView txt_replay_time;
        TextView txt_replay;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rl_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            txt_qq = (TextView) itemView.findViewById(R.id.txt_qq);
            txt_create_time = (TextView) itemView.findViewById(R.id.txt_create_time);
            txt_state = (TextView) itemView.findViewById(R.id.txt_state);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_replay_time = (TextView) itemView.findViewById(R.id.txt_replay_time);
            txt_replay = (TextView) itemView.findViewById(R.id.txt_replay);
        }
    }


    /**
     * After trimming, "0", "1" and "2" map to three category labels, and any other value falls
     * back to the label for "0"; a null type throws NullPointerException at trim.
     */
    private String transtype(String type) {
        type = type.trim();
        if (type.equals("0")) {
            return "业务咨询";
        } else if (type.equals("1")) {
            return "故障保修";
        } else if (type.equals("2")) {
            return "意见反馈";
        } else {
            return "业务咨询";
        }
    }

    /**
     * "1" gives the handled label, while "0" and any unknown value give the unhandled label; a
     * null status throws at trim.
     */
    private String tans(String state) {
        state = state.trim();
        if (state.equals("0")) {
            return "未处理";
        } else if (state.equals("1")) {
            return "已处理";
        } else {
            return "未处理";
        }
    }

    @Override
    public void onClick(View view) {
        if (null != itemEvent) {
            // Only EVENT_TYPE1 is sent from this class, along with the record, the clicked view
            // and the position parsed from the tag.
            itemEvent.event(EVENT_TYPE1, mData, view, Integer.parseInt((String) view.getTag()));
        }
        lastSelectedPosition = Integer.parseInt((String) view.getTag());
    }
}
