/*
 * Renders one user question as a list row through the BaseItem contract: getLayout names the row
 * layout, and bindData fills a CustomViewHolder from mData. Both constructors build circular 35dp
 * avatar options and read the avatar URL from shared preferences once, so every bind reuses that
 * cached URL. Tapping the follow-up button reports EVENT_TYPE1 and the row position to the
 * ItemEvent. A long press on the row opens a one-entry delete popup that forwards the question and
 * its position to the delete listener. Positions travel as string view tags, written in bindData
 * and parsed back in the click handlers.
 */
package com.evnotro.moudles.services.customerserviceV2.item;

import android.view.View;
import android.widget.Button;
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
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionDTO;
import com.evnotro.moudles.services.customerserviceV2.lisener.OnLongclickDelQuestionLisener;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * 描述:问题列表项
 */
public class CustermerServiceItem2 extends BaseItem<UserQuestionDTO, CustermerServiceItem2.CustomViewHolder>
        implements View.OnClickListener {
    /**
     * Event code passed to ItemEvent when the follow-up button is tapped.
     */
    public final static int EVENT_TYPE1 = 10001;      //跳转到追问
    public final static int EVENT_TYPE2 = 10002;

    /**
     * Null when the one-argument constructor is used, and then onClick does nothing.
     */
    private ItemEvent itemEvent;
    private String headUrl;
    ImageOptions imageOptions;

    /**
     * Optional; while it is unset, choosing delete in the popup calls nothing.
     */
    OnLongclickDelQuestionLisener onLongclickDelQuestionLisener;
    public void setOnLongclickDelQuestionLisener(OnLongclickDelQuestionLisener onLongclickDelQuestionLisener) {
        this.onLongclickDelQuestionLisener = onLongclickDelQuestionLisener;
    }

    public CustermerServiceItem2(UserQuestionDTO data) {
        super(data);
        initImageOptions();
        getHeadUrlFromSp();
    }

    public CustermerServiceItem2(UserQuestionDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
        getHeadUrlFromSp();
    }

    /**
     * 从sp获取头像url
     */
    public void getHeadUrlFromSp(){
        // Read at construction rather than on each bind, so later changes to the stored URL reach
        // only items created afterwards or after this method is called again. It is trimmed only
        // when non-empty, so a null value stays null.
        headUrl = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "headUrl");
        if(!StringUtil.isEmpty(headUrl)){
            headUrl = headUrl.trim();
        }
    }
    private void initImageOptions() {
        // 所有的属性如果不设置, 将使用默认值
        imageOptions = new ImageOptions.Builder()
                // 设置图片的大小
                .setSize(DensityUtil.dip2px(35), DensityUtil.dip2px(35))
                // 设置为圆形
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void bindData(CustomViewHolder viewHolder, int position) {
        // Skipped when no avatar URL is stored, leaving the image view as it was.
        if(!StringUtil.isEmpty(headUrl)) {
            ImageUtilXutils.displayImage(viewHolder.image_head, headUrl, imageOptions);
        }

        viewHolder.txt_create_time.setText(StringUtil.parseStr(mData.getCreateTime()));
        String object = StringUtil.parseStr(mData.getContent());
        // Image messages show the placeholder instead of their stored path. For example, content
        // "[IMG]abc" shows "[图片]", while "hello" is shown as is.
        if(testImg(object)){
            viewHolder.txt_content.setText("[图片]");
        }else{
            viewHolder.txt_content.setText(object);
        }

        viewHolder.btn_zhuiwen.setOnClickListener(this);
        // The position is stored as a string so onClick can recover it with Integer.parseInt; row
        // 4 gets the tag "4".
        viewHolder.btn_zhuiwen.setTag(String.valueOf(position));
        viewHolder.rl_root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Each long press builds a new popup with a single delete entry.
                        PopupMenuView popupMenuView=new PopupMenuView(ContextUtil.context);
                        List<OptionMenu> mOptionMenus=new ArrayList<>();

                        mOptionMenus.add(new OptionMenu("删除"));

                        popupMenuView.setMenuItems(mOptionMenus);
                        popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                            @Override
                            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                                if(onLongclickDelQuestionLisener != null){
                                    // v is rl_root here, so the value is the row position tagged
                                    // at the end of bindData, not the menu index that this
                                    // callback receives.
                                    onLongclickDelQuestionLisener.longClickMsg(mData, Integer.parseInt((String) v.getTag()));
                                }
                                return true;
                            }
                        });
                        popupMenuView.setSites(3);
                        // The popup is anchored to the follow-up button rather than to the pressed
                        // row.
                        popupMenuView.show(viewHolder.btn_zhuiwen);

                        return false;
                    }
                });
        viewHolder.rl_root.setTag(String.valueOf(position));
    }

    /**
     * 描述: 判断内容是否为图片路径
     */
    private boolean testImg(String imgurl) {
        // Returns true only for non-empty content that starts with one of the four prefixes. For
        // example, "manager-app/img/x.jpg" gives true, while "see app-chat/img" gives false
        // because only the start is matched.
        if (StringUtil.isEmpty(imgurl)) {
            return false;
        }
        if (imgurl.startsWith("app-chat/img")) {
            return true;
        } else if (imgurl.startsWith("[IMG]")) {
            return true;
        } else if (imgurl.startsWith("cmsh-app/img")) {
            return true;
        } else if (imgurl.startsWith("manager-app/img")) {
            return true;
        }
        return false;
    }


    @Override
    public int getLayout() {
        return R.layout.service_cutomerservice_msglist_item2;
    }


    @Override
    public void onClick(View v) {
        if(itemEvent != null){
            // The follow-up button is the only view given this listener, so v's tag is the
            // position written in bindData.
            itemEvent.event(EVENT_TYPE1, mData, v,  Integer.parseInt((String) v.getTag()));
        }
    }

    /**
     * Keeps the child views found by id once per inflated row, so bindData does not search the
     * view tree again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView image_head;
        ImageView imag_line;
        TextView txt_create_time;
        TextView txt_content;

        RecyclerView device_recycler;
        Button btn_zhuiwen;

        RelativeLayout rl_root;


        public CustomViewHolder(View view) {
            super(view);
            image_head = (ImageView) view.findViewById(R.id.image_head);
            imag_line = (ImageView) view.findViewById(R.id.imag_line);
            txt_create_time = (TextView) view.findViewById(R.id.txt_create_time);
            txt_content = (TextView) view.findViewById(R.id.txt_content);

            device_recycler = (RecyclerView) view.findViewById(R.id.device_recycler);
            btn_zhuiwen = (Button) view.findViewById(R.id.btn_zhuiwen);

            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);

        }
    }



}
