/*
 * Binds each chat message to a row layout that holds both a customer side and a staff side,
 * showing one and hiding the other according to the message type. convert sorts the content into
 * image, audio or text, fills the matching views, decides whether the time header appears, and
 * wires click and long-press handlers. Clicks and popup menu choices are reported as the item's
 * current list position through listener interfaces that are set from outside. The head image
 * URLs, the cached current-date string and the wave animation are fields shared by all rows, so
 * setUserHeadURL and setMeHeadUrL should be called before rows are bound.
 */
package com.evnotro.moudles.services.customerserviceV2.chat.quickAdapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.common.emotion.utils.SpanStringUtils;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;
import com.evnotro.moudles.services.customerserviceV2.chat.audio.util.DeviceBaseInfo;
import com.evnotro.moudles.services.customerserviceV2.chat.audio.util.FileUtil;

import java.util.Arrays;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.xutils.image.ImageOptions;

/**
 * convert rebuilds each row from scratch: every branch sets the visibility of each content view it
 * owns, so a recycled view does not keep the previous message's layout.
 */
public class ChatItemAdapter extends BaseQuickAdapter<UserQuestionReplyDTO, BaseViewHolder> {
    // 用户头像 Url
    private String userHeadURL = "";
    // 员工端头像 Url
    private String meHeadUrL = "";
    private Context mContext;
    /**
     * Current date string, fetched on the first time header and then reused, so the same-day test
     * keeps comparing against that first value for the adapter's lifetime.
     */
    String nowDateString2 = "";

    ImageOptions imageOptions = ImageUtilXutils.Chat_getImageOptions();
    ImageOptions imageHeadOptions = ImageUtilXutils.Chat_Head_getImageOptions();
    /**
     * Width in pixels of the audio bar for a 60-second clip. With a device width of 1080, 1080 /
     * 3.5 = 308.57, which is truncated to 308.
     */
    private int deviceWidth = (int) (DeviceBaseInfo.DEVICE_WIDTH / 3.5);

    private OnclickMsgLisener onclickMsgLisener;
    OnLongclickMsgLisener onLongclickMsgLisener;
    private OnclickUserHeadLisener onclickUserHeadLisener;

    /**
     * Holds the wave animation of whichever audio row was bound last. Each audio bind overwrites
     * it, so it does not track one particular row.
     */
    private AnimationDrawable animationDrawable;

    /**
     * The context comes from ContextUtil rather than from the list, and it is only passed to the
     * emotion span builder.
     */
    public ChatItemAdapter(int layoutResId, List<UserQuestionReplyDTO> data) {
        super(layoutResId, data);
        mContext = ContextUtil.context;
    }

    /**
     * 设置点击头像的监听
     *
     * @param onclickUserHeadLisener
     */
    public void setOnclickUserHeadLisener(OnclickUserHeadLisener onclickUserHeadLisener) {
        this.onclickUserHeadLisener = onclickUserHeadLisener;
    }

    /**
     * 设置点击消息的监听
     *
     * @param onclickMsgLisener
     */
    public void setOnclickMsgLisener(OnclickMsgLisener onclickMsgLisener) {
        this.onclickMsgLisener = onclickMsgLisener;
    }

    /**
     * 设置长按消息的监听
     *
     * @param onLongclickMsgLisener
     */
    public void setOnLongclickMsgLisener(OnLongclickMsgLisener onLongclickMsgLisener) {
        this.onLongclickMsgLisener = onLongclickMsgLisener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserQuestionReplyDTO item) {
        /**
         * type： 0用户  1 员工
         * content： 类型 可能是 文字，  语音，  图片[IMG]
         */
        String type = StringUtil.parseStr(item.getType());
        final String content = StringUtil.parseStr(item.getContent());
        String createTime = StringUtil.parseStr(item.getCreateTime());
        // This must be non-null whenever createTime is non-empty, because the comparison with 5
        // unboxes it and a null would throw NullPointerException.
        Long interval = item.getInterval();
        // The image test decides first, so content that also looks like audio is still treated as
        // an image.
        final boolean isIMG = testImg(content);
        final boolean isAudio = FileUtil.testAudio(content);
        // These two flags drive the audio row. Playing but not prepared shows a spinner, playing
        // and prepared shows the length, and not playing always shows the length.
        boolean audioPaying = item.isAudioPaying();
        boolean prepareOk = item.isPrepareOk();

        TextView timeText = helper.getView(R.id.time);
        // 用户
        RelativeLayout userLayout = helper.getView(R.id.rl_user);
        ImageView userHead = helper.getView(R.id.img_head_user);       // 头像
        TextView user_content_txt = helper.getView(R.id.user_content_txt);     // 文字内容
        ImageView userContentImg = helper.getView(R.id.user_content_img);      // 图片内容
        LinearLayout userContentAudio = helper.getView(R.id.user_content_audio);  // 语音布局
        TextView userAudioLength = helper.getView(R.id.Layout_Item_AudioRecorder_tvAudioLength_User);  // 语音长度
        TextView userAudioBgLength = helper.getView(R.id.Layout_Item_AudioRecorder_tvBGAudioLength_User);  // 语音背景长度
        ImageView userWave = helper.getView(R.id.Layout_Item_AudioRecorder_ivWave_User);   // 声波动画
        LinearLayout userAudioLengthLayout = helper.getView(R.id.Layout_Item_AudioRecorder_lLayoutAudioLength_User);
        ProgressBar userPrepare = helper.getView(R.id.pb_prepare_1);

        // 员工
        RelativeLayout meLayout = helper.getView(R.id.rl_me);
        ImageView meHead = helper.getView(R.id.img_head_me);
        TextView meContentTxt = helper.getView(R.id.me_content_txt);
        ImageView meContentImage = helper.getView(R.id.me_content_img);
        LinearLayout meContentAudio = helper.getView(R.id.me_content_audio);  // 语音布局
        TextView meAudioLength = helper.getView(R.id.Layout_Item_AudioRecorder_tvAudioLength_Me);  // 语音长度
        TextView meAudioBgLength = helper.getView(R.id.Layout_Item_AudioRecorder_tvBGAudioLength_Me);  // 语音背景长度
        ImageView meWave = helper.getView(R.id.Layout_Item_AudioRecorder_ivWave_Me);   // 声波动画
        LinearLayout meAudioLengthLayout = helper.getView(R.id.Layout_Item_AudioRecorder_lLayoutAudioLength_Me);
        final ProgressBar mePrepare = helper.getView(R.id.pb_prepare_2);

        // 显示消息时间
        if (!StringUtil.isEmpty(createTime)) {
            // The test is strictly greater than 5: an interval of 5 hides the header and 6 shows
            // it.
            if (interval > 5) {
                // 间隔超过 5 时显示时间
                timeText.setVisibility(View.VISIBLE);
                String timeString = geneCreateTime(createTime);
                timeText.setText(timeString);
            } else {
                // 不显示时间
                timeText.setVisibility(View.GONE);
            }
        } else {
            timeText.setVisibility(View.GONE);
        }

        // Only the exact string "0" selects the customer side; every other value selects the staff
        // side.
        if (type.equals("0")) {
            // 用户类型的数据
            userLayout.setVisibility(View.VISIBLE);
            meLayout.setVisibility(View.GONE);

            // 头像
            displayHeadImage(userHead, userHeadURL, imageHeadOptions);
            if (isIMG) {
                // 图片消息
                user_content_txt.setVisibility(View.GONE);
                userContentImg.setVisibility(View.VISIBLE);
                userContentAudio.setVisibility(View.GONE);
                // The full URL is the configured image base plus the stored content. When
                // displayImage rejects it, the whole row, time header included, is hidden.
                boolean b = displayImage(userContentImg, Constants.ImgURL + content, imageOptions);
                // 非法图片
                if (!b) {
                    timeText.setVisibility(View.GONE);
                    userLayout.setVisibility(View.GONE);
                    meLayout.setVisibility(View.GONE);
                }
            } else if (isAudio) {
                // 语音消息
                user_content_txt.setVisibility(View.GONE);
                userContentImg.setVisibility(View.GONE);
                userContentAudio.setVisibility(View.VISIBLE);

                // Bar width scales linearly with duration: 30 seconds with a 308-pixel base gives
                // 308 × 0.5 = 154 pixels. Clips over 60 seconds are not clamped and grow wider
                // than the base.
                int audioSeconds = FileUtil.getAudioSeconds(content);
                // 设置显示的长度
                userAudioBgLength.setWidth((int) (deviceWidth * getPecent(audioSeconds)));
                userAudioLength.setText(audioSeconds + "''");
                // 声波动画
                animationDrawable = (AnimationDrawable) userWave.getBackground();

                // The animation starts whenever this row is playing, even while the spinner still
                // hides the length.
                if (audioPaying) {
                    if (prepareOk) {
                        userAudioLengthLayout.setVisibility(View.VISIBLE);
                        userPrepare.setVisibility(View.GONE);
                    } else {
                        userAudioLengthLayout.setVisibility(View.GONE);
                        userPrepare.setVisibility(View.VISIBLE);
                    }

                    animationDrawable.start();
                } else {
                    userAudioLengthLayout.setVisibility(View.VISIBLE);
                    userPrepare.setVisibility(View.GONE);
                    // Resetting to frame 0 before stopping leaves a recycled row's wave at rest
                    // rather than frozen partway through.
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            } else {
                // 文本消息
                user_content_txt.setVisibility(View.VISIBLE);
                userContentImg.setVisibility(View.GONE);
                userContentAudio.setVisibility(View.GONE);
                // 文字表情显示
                CharSequence emotionContent = SpanStringUtils.getEmotionContent(1, mContext, user_content_txt, content);
                user_content_txt.setText(emotionContent);
            }
        } else {
            // 员工类型的数据
            userLayout.setVisibility(View.GONE);
            meLayout.setVisibility(View.VISIBLE);

            // 头像
            displayHeadImage(meHead, meHeadUrL, imageHeadOptions);
            if (isIMG) {
                // 图片消息
                meContentTxt.setVisibility(View.GONE);
                meContentImage.setVisibility(View.VISIBLE);
                meContentAudio.setVisibility(View.GONE);
                boolean b = displayImage(meContentImage, Constants.ImgURL + content, imageOptions);
                // 非法图片
                if (!b) {
                    timeText.setVisibility(View.GONE);
                    userLayout.setVisibility(View.GONE);
                    meLayout.setVisibility(View.GONE);
                }
            } else if (isAudio) {
                // 语音消息
                meContentTxt.setVisibility(View.GONE);
                meContentImage.setVisibility(View.GONE);
                meContentAudio.setVisibility(View.VISIBLE);

                int audioSeconds = FileUtil.getAudioSeconds(content);
                // 设置显示的长度
                meAudioBgLength.setWidth((int) (deviceWidth * getPecent(audioSeconds)));
                meAudioLength.setText(audioSeconds + "''");
                // 声波动画
                animationDrawable = (AnimationDrawable) meWave.getBackground();

                if (audioPaying) {
                    if (prepareOk) {
                        meAudioLengthLayout.setVisibility(View.VISIBLE);
                        mePrepare.setVisibility(View.GONE);
                    } else {
                        meAudioLengthLayout.setVisibility(View.GONE);
                        mePrepare.setVisibility(View.VISIBLE);
                    }

                    animationDrawable.start();
                } else {
                    meAudioLengthLayout.setVisibility(View.VISIBLE);
                    mePrepare.setVisibility(View.GONE);

                    // Same reset as the customer side, so a stopped staff clip shows its first
                    // wave frame.
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            } else {
                // 文本消息
                meContentTxt.setVisibility(View.VISIBLE);
                meContentImage.setVisibility(View.GONE);
                meContentAudio.setVisibility(View.GONE);

                CharSequence emotionContent = SpanStringUtils.getEmotionContent(1, mContext, meContentTxt, content);
                meContentTxt.setText(emotionContent);
            }
        }

        // Final aliases of the staff content views, captured by the long-press listener, which
        // anchors its popup on them.
        final TextView me_content_txt = meContentTxt;
        final LinearLayout me_content_audio = meContentAudio;
        final ImageView me_content_img = meContentImage;

        // One listener serves all six views. The position is looked up from the item at tap time
        // rather than captured at bind time, so it follows the item if rows move. The text views
        // get no click listener of their own.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickMsgLisener != null) {
                    onclickMsgLisener.clickedMsg(getItemPosition(item));
                }
            }
        };
        // 用户的点击监听
        userLayout.setOnClickListener(clickListener);
        userContentImg.setOnClickListener(clickListener);
        userContentAudio.setOnClickListener(clickListener);

        // 员工的点击监听
        meLayout.setOnClickListener(clickListener);
        meContentImage.setOnClickListener(clickListener);
        meContentAudio.setOnClickListener(clickListener);

        // 用户 不带撤销的长按菜单
        userLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isIMG && !isAudio) {
                    PopupMenuView menuView = new PopupMenuView(ContextUtil.context);
                    menuView.setMenuItems(Arrays.asList(
                            new OptionMenu("复制"))
                    );
                    menuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        @Override
                        public boolean onOptionMenuClick(int position, OptionMenu menu) {
                            if (onLongclickMsgLisener != null) {
                                // The menu has one entry, so choosing it reports copy as true;
                                // revoke is always false for customer messages.
                                onLongclickMsgLisener.longClickedMsg(getItemPosition(item), position == 0, false);
                            }
                            return true;
                        }
                    });
                    menuView.setSites(3);
                    menuView.show(user_content_txt);
                }

                return false;
            }
        });

        // 员工 可撤销的长按菜单
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isIMG || isAudio) {
                    PopupMenuView menuView = new PopupMenuView(ContextUtil.context);
                    menuView.setMenuItems(Arrays.asList(
                            new OptionMenu("撤回"))
                    );
                    menuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        @Override
                        public boolean onOptionMenuClick(int position, OptionMenu menu) {
                            if (onLongclickMsgLisener != null) {
                                // Revoke is the only entry, so position 0 means revoke and copy is
                                // never reported.
                                onLongclickMsgLisener.longClickedMsg(getItemPosition(item), false, position == 0);
                            }
                            return true;
                        }
                    });
                    menuView.setSites(3);
                    // The popup is anchored on the content view that matches the message kind.
                    if(isIMG){
                        menuView.show(me_content_img);
                    }
                    if (isAudio) {
                        menuView.show(me_content_audio);
                    }
                } else {
                    PopupMenuView menuView = new PopupMenuView(ContextUtil.context);
                    // The item at list position 0 offers only copy, so the first message can never
                    // be revoked from this menu.
                    if (getItemPosition(item) == 0) {
                        menuView.setMenuItems(Arrays.asList(
                                new OptionMenu("复制"))
                        );
                    } else {
                        menuView.setMenuItems(Arrays.asList(
                                new OptionMenu("复制"),
                                new OptionMenu("撤回"))
                        );
                    }
                    menuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        @Override
                        public boolean onOptionMenuClick(int position, OptionMenu menu) {
                            if (onLongclickMsgLisener != null) {
                                // With two entries, 0 means copy and 1 means revoke; with the
                                // single-entry menu only copy can be reported.
                                onLongclickMsgLisener.longClickedMsg(getItemPosition(item), position == 0, position == 1);
                            }
                            return true;
                        }
                    });
                    menuView.setSites(3);
                    menuView.show(me_content_txt);
                }
                return true;
            }
        };

        meLayout.setOnLongClickListener(longClickListener);
        me_content_img.setOnLongClickListener(longClickListener);
        me_content_audio.setOnLongClickListener(longClickListener);
    }

    // 60s 进度
    private float getPecent(int seconds) {
        // Fraction of a minute, not clamped: 45 seconds gives 0.75 and 90 seconds gives 1.5.
        return seconds / 60f;
    }

    // 生成时间
    private String geneCreateTime(String createTime) {
        // 校验当前日期
        if (StringUtil.isEmpty(this.nowDateString2)) {
            // The value is trimmed once when cached; later only its first 10 characters are used,
            // as the date part.
            this.nowDateString2 = DateUtil.getNowDateString2();
            this.nowDateString2 = nowDateString2.trim();
        }
        // createTime must have at least 16 characters, with the date in the first 10 and the hour
        // and minute at indices 11 to 15. Shorter strings throw StringIndexOutOfBoundsException.
        createTime = createTime.trim();
        // 解析 createTime
        String substring2 = createTime.substring(0, 10);


        // On the same day as the cached date, only the 5-character time is shown; otherwise the
        // first 16 characters, date plus time, are shown.
        String substring = nowDateString2.substring(0, 10);
        // 是否为当天
        if (substring2.equals(substring)) {
            // 不需要精确到年月日
            String substring1 = createTime.substring(11, 16);
            return substring1;
        } else {
            // 需要精确到年月日
            String substring1 = createTime.substring(0, 16);
            return substring1;
        }
    }

    /**
     * 检验这个Url 是不是 图片URL
     *
     * @param url url
     * @return
     */
    private boolean testImg(String url) {
        // Classification is by prefix only and is case-sensitive; content that starts with none of
        // the four prefixes is not an image, and the rest of the string is never inspected.
        if (StringUtil.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("app-chat/img")) {
            return true;
        }

        if (url.startsWith("[IMG]")) {
            return true;
        }

        if (url.startsWith("cmsh-app/img")) {
            return true;
        }

        if (url.startsWith("manager-app/img")) {
            return true;
        }

        return false;
    }

    /**
     * 检验这个Url 是不是 合法的图片URL
     *
     * @param url url
     * @return
     */
    private boolean testImgValid(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        // Only URLs starting with this fixed prefix are loaded. Because convert prepends the image
        // base, the check applies to the base and the content together.
        if (url.startsWith("https://szmc-bucket")) {
            return true;
        }

        return false;
    }

    // 设置用户头像
    public void setUserHeadURL(String userHeadURL) {
        this.userHeadURL = userHeadURL;
    }

    // 设置员工头像
    public void setMeHeadUrL(String meHeadUrL) {
        this.meHeadUrL = meHeadUrL;
    }

    // 异步加载图片
    synchronized public boolean displayHeadImage(ImageView imageView, String url, ImageOptions imageOptions) {
        // synchronized locks the adapter instance, so calls to either display method run one at a
        // time. A non-empty URL returns true once the load is requested, not once it succeeds, and
        // an empty URL leaves the view's current image as it is.
        if (!StringUtil.isEmpty(url)) {
            Log.e("head", "开始加载图片 url：" + url);
            ImageUtilXutils.displayImage(imageView, url, imageOptions);
        } else {
            return false;
        }
        return true;
    }

    // 异步加载图片
    synchronized public boolean displayImage(ImageView imageView, String url, ImageOptions imageOptions) {
        // Returns false without loading for an empty URL or one that fails testImgValid, and
        // convert hides the row on false. A true result only means the load was handed to the
        // image library.
        if (!StringUtil.isEmpty(url)) {
            // 校验是否是合法图片url
            if (!testImgValid(url)) return false;
            Log.e("head", "开始加载图片 url：" + url);
            ImageUtilXutils.displayImage(imageView, url, imageOptions);
        } else {
            return false;
        }
        return true;
    }
}
