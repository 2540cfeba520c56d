/*
 * Renders one user question as a swipe-to-delete list row. The holder inflates a content layout
 * and a delete-button layout separately, and bindData hands both to the LeftSlideView taken from
 * the row layout. Construction caches circular 35dp avatar options and the stored avatar URL, and
 * an optional RecyclerView is passed to the slide view on each bind. The follow-up button reports
 * EVENT_TYPE1 and its row position to the ItemEvent, while both the long-press popup and the
 * delete button pass only the question to longClickMsgSimple. When the slide view reports that its
 * menu is showing, the position is read from the follow-up button's tag and forwarded to the
 * status listener.
 */
package com.evnotro.moudles.services.customerserviceV2.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.custview.leftSlideView.LeftSlideView;
import com.evnotro.common.custview.leftSlideView.OnLeftSlideViewItemShowStatusChangeLister;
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
 * 描述:问题列表项(左滑删除)
 */
public class CustermerServiceItemLeftSlide extends BaseItem<UserQuestionDTO, CustermerServiceItemLeftSlide.CustomViewHolder>
        implements View.OnClickListener {
    /**
     * Event code passed to ItemEvent when the follow-up button is tapped.
     */
    public final static int EVENT_TYPE1 = 10001;      //跳转到追问
    public final static int EVENT_TYPE2 = 10002;

    /**
     * Null with the one-argument constructor, and then follow-up taps do nothing.
     */
    private ItemEvent itemEvent;
    private String headUrl;
    ImageOptions imageOptions;

    OnLongclickDelQuestionLisener onLongclickDelQuestionLisener;
    public void setOnLongclickDelQuestionLisener(OnLongclickDelQuestionLisener onLongclickDelQuestionLisener) {
        this.onLongclickDelQuestionLisener = onLongclickDelQuestionLisener;
    }

    public CustermerServiceItemLeftSlide(UserQuestionDTO data) {
        super(data);
        initImageOptions();
        getHeadUrlFromSp();
    }

    public CustermerServiceItemLeftSlide(UserQuestionDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
        getHeadUrlFromSp();
    }

    /**
     * Set by the three-argument constructor or by setRecyclerView, and handed to the slide view on
     * each bind when non-null.
     */
    RecyclerView mRecyclerView;

    public CustermerServiceItemLeftSlide(UserQuestionDTO data, ItemEvent itemEvent, RecyclerView recyclerView) {
        super(data);
        this.itemEvent = itemEvent;
        initImageOptions();
        getHeadUrlFromSp();
        this.mRecyclerView = recyclerView;

    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * 从sp获取头像url
     */
    public void getHeadUrlFromSp(){
        // Read once per construction or explicit call; it is trimmed only when non-empty, so a
        // null value stays null.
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

    /**
     * Called only when a row's menu becomes shown, never when it hides, and receives that row's
     * position.
     */
    OnLeftSlideViewItemShowStatusChangeLister leftSlideViewItemShowStatusChangeLister;
    public void setLeftSlideViewItemShowStatusChangeLister(OnLeftSlideViewItemShowStatusChangeLister leftSlideViewItemShowStatusChangeLister) {
        this.leftSlideViewItemShowStatusChangeLister = leftSlideViewItemShowStatusChangeLister;
    }

    @Override
    public void bindData(CustomViewHolder viewHolder, int position) {
        // When the field is null, setRecyclerView on the slide view is skipped for this bind.
        if (mRecyclerView != null) {
            viewHolder.slide_ll_root.setRecyclerView(mRecyclerView);
        }
        // resetDelStatus runs only for questions whose isShow flag is false; rows whose flag is
        // true keep the slide view's current state.
        if (!mData.isShow()) {
            viewHolder.slide_ll_root.resetDelStatus();
        }
        // A new listener is set on every bind, and its callback acts only when show is true.
        viewHolder.slide_ll_root.setStatusChangeLister(new LeftSlideView.OnDelViewStatusChangeLister() {
            @Override
            public void onStatusChange(boolean show) {
                if (show) {
                    // The position is read when the callback fires, from the tag that bindData
                    // writes further down. The value therefore follows the holder's latest bind: a
                    // holder rebound from row 2 to row 7 reports 7.
                    int position = Integer.parseInt((String) viewHolder.btn_zhuiwen.getTag());
                    if (leftSlideViewItemShowStatusChangeLister != null) {
                        leftSlideViewItemShowStatusChangeLister.onStatusChange(show, position);
                    }
                }
            }
        });

        // Skipped when no avatar URL is stored.
        if(!StringUtil.isEmpty(headUrl)) {
            ImageUtilXutils.displayImage(viewHolder.image_head, headUrl, imageOptions);
        }

        viewHolder.txt_create_time.setText(StringUtil.parseStr(mData.getCreateTime()));
        String object = StringUtil.parseStr(mData.getContent());
        // Content starting with a known image prefix shows the placeholder, so "[IMG]abc" displays
        // "[图片]".
        if(testImg(object)){
            viewHolder.txt_content.setText("[图片]");
        }else{
            viewHolder.txt_content.setText(object);
        }

        viewHolder.btn_zhuiwen.setOnClickListener(this);
        // Written as a string because both onClick and the slide status callback parse it back
        // with Integer.parseInt.
        viewHolder.btn_zhuiwen.setTag(String.valueOf(position));
        viewHolder.rl_root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Each long press builds a new popup with a single delete entry, anchored
                        // to the follow-up button.
                        PopupMenuView popupMenuView=new PopupMenuView(ContextUtil.context);
                        List<OptionMenu> mOptionMenus=new ArrayList<>();

                        mOptionMenus.add(new OptionMenu("删除"));

                        popupMenuView.setMenuItems(mOptionMenus);
                        popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                            @Override
                            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                                if(onLongclickDelQuestionLisener != null){
                                    // Only the question is passed, with no position; the row root
                                    // gets no position tag in this class.
                                    onLongclickDelQuestionLisener.longClickMsgSimple(mData);
                                }
                                return true;
                            }
                        });
                        popupMenuView.setSites(3);
                        popupMenuView.show(viewHolder.btn_zhuiwen);

                        return false;
                    }
                });
        // Gives the same callback as the popup's delete entry, reached by tapping the button in
        // the slid-out menu.
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLongclickDelQuestionLisener != null){
                    onLongclickDelQuestionLisener.longClickMsgSimple(mData);
                }
            }
        });
        viewHolder.slide_ll_root.setmDelLength(52);
        // The content and menu layouts inflated by the holder are handed to the slide view on
        // every bind, content first and then menu.
        viewHolder.slide_ll_root.addContentView(viewHolder.leftViewRoot);
        viewHolder.slide_ll_root.addMenuView(viewHolder.rightViewRoot);
    }

    /**
     * 描述: 判断内容是否为图片路径
     */
    private boolean testImg(String imgurl) {
        // Returns true only for non-empty content that starts with one of the four prefixes. For
        // example, "cmsh-app/img/a.png" gives true, while "hi app-chat/img" gives false because
        // only the start is matched.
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
        return R.layout.service_cutomerservice_msglist_item_leftslide;
    }


    @Override
    public void onClick(View v) {
        if(itemEvent != null){
            // Only the follow-up button uses this listener, so the tag parsed here is its row
            // position.
            itemEvent.event(EVENT_TYPE1, mData, v,  Integer.parseInt((String) v.getTag()));
        }
    }

    /**
     * slide_ll_root comes from the row layout. The content and menu roots are inflated separately,
     * and their children are looked up inside those roots, not inside the row view.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        LeftSlideView slide_ll_root;
        View leftViewRoot;
        ImageView image_head;
        ImageView imag_line;
        TextView txt_create_time;
        TextView txt_content;

        Button btn_zhuiwen;

        RelativeLayout rl_root;

        View rightViewRoot;
        Button btn_delete;


        public CustomViewHolder(View view) {
            super(view);
            slide_ll_root = (LeftSlideView) view.findViewById(R.id.slide_ll_root);
            // Inflated with a null parent, so it is not attached here; bindData attaches it
            // through addContentView.
            leftViewRoot = LayoutInflater.from(ContextUtil.context).inflate(R.layout.service_cutomerservice_msglist_item_leftslide_left, null);
            image_head = (ImageView) leftViewRoot.findViewById(R.id.image_head);
            imag_line = (ImageView) leftViewRoot.findViewById(R.id.imag_line);
            txt_create_time = (TextView) leftViewRoot.findViewById(R.id.txt_create_time);
            txt_content = (TextView) leftViewRoot.findViewById(R.id.txt_content);

            btn_zhuiwen = (Button) leftViewRoot.findViewById(R.id.btn_zhuiwen);

            rl_root = (RelativeLayout) leftViewRoot.findViewById(R.id.rl_root);

            // Also inflated without a parent; bindData adds it to the slide view as the menu
            // through addMenuView.
            rightViewRoot = LayoutInflater.from(ContextUtil.context).inflate(R.layout.service_cutomerservice_msglist_item_leftslide_right, null);
            btn_delete = (Button) rightViewRoot.findViewById(R.id.btn_delete);
        }
    }



}
