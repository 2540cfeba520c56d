/*
 * Full-screen promotion page that shows a community poster and sends the user on to recharge.
 * onCreate uses the device accounts cached in Constants.deviceAndCounts or fetches them. Once the
 * accounts are known, it requests posters for the first entry of Constants.xiaoqus, if there is
 * one. The first active poster is drawn according to its scale type and colours. The join button
 * routes by the number of bound device accounts held in values, which the HTTP parsing fills in.
 */
package com.evnotro.moudles.charge.huodong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evnotro.R;
import com.evnotro.base.CmshApp;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.eventbus.ChargeEvent;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.huodong.bean.ConstantXiaoquActivityHaibao;
import com.evnotro.moudles.charge.selectmoney.SelectMoneyActivity;
import com.evnotro.moudles.main.MainActivity;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;
import com.evnotro.moudles.me.aboutus.share.custview.Utils;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SongFuLiActivity extends AppCompatActivity {

    private static final String TAG = SongFuLiActivity.class.getSimpleName();

    /**
     * Set to the activity itself; used for preferences, Glide loads and screen width.
     */
    Context mContext;

    ImageView img_haibao;
    ImageView iv_dialog_close;

    TextView txt_lijicanyu;

    LinearLayout ll_haibao11;
    LinearLayout ll_haibao22;
    RelativeLayout rl_haibao;

    /**
     * Stays null until it is copied from the cache or fetched. gotoChargePage treats null and
     * empty alike, as no devices.
     */
    List<UserDeviceAccountUnionDTO> values = null;
    /**
     * Replaced only when a poster reply has code 1 and parses; otherwise it keeps its previous
     * value.
     */
    List<ConstantXiaoquActivityHaibao> xiaoquHaibaoList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        // Registers the page in the app-wide activity list kept by CmshApp.
        CmshApp.getInstance().addActivity(this);

        mContext = SongFuLiActivity.this;
        setContentView(R.layout.huodong_activity_songfuli);
        initStatusBar();

        iv_dialog_close = (ImageView) this.findViewById(R.id.dialog_bottomsheet_iv_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongFuLiActivity.this.finish();
            }
        });

        txt_lijicanyu = (TextView) this.findViewById(R.id.txt_lijicanyu);
        txt_lijicanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoChargePage();
            }
        });

        // Only null triggers a fetch. A cached empty list is used as it is, and no request is made
        // for it.
        if (Constants.deviceAndCounts == null) {
            getDeviceAccouts();
        } else {
            values = Constants.deviceAndCounts;
            if(!ListUtil.isEmpty(Constants.xiaoqus)){
                getXiaoquHaibao(Constants.xiaoqus.get(0));
            }
        }

        img_haibao = this.findViewById(R.id.img_haibao);
        rl_haibao=this.findViewById(R.id.rl_haibao);

        ll_haibao11 = this.findViewById(R.id.ll_haibao11);
        ll_haibao22 = this.findViewById(R.id.ll_haibao22);
    }

    /**
     * An empty list opens a dialog, one account opens SelectMoneyActivity with that account, and
     * two or more open MainActivity instead.
     */
    private void gotoChargePage() {
        if (ListUtil.isEmpty(values)) {
            // The dialog cannot be dismissed by tapping outside and has no visible cancel button,
            // so OK, which closes this page, is the only way out.
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("温馨提示")
                    .setMsg("您还没有绑定设备，暂不能进行充值。请先前往主页-添加设备，绑定您的水表！")
                    .setOkButtonName("确定")
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SongFuLiActivity.this.finish();
                        }
                    })
                    .setCanceButtonVisible(false)
                    .setCanceButtonName("")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show(getSupportFragmentManager());

            return;

        }

        if (values.size() == 1) {
            UserDeviceAccountUnionDTO ud = values.get(0);
            Bundle bd = new Bundle();
            bd.putSerializable("dev-accout", ud);
            readyGo(SelectMoneyActivity.class, bd);
        } else if (values.size() > 1) {
            // The event is posted sticky so that MainActivity can still receive it after it starts
            // and subscribes.
            EventBus.getDefault().postSticky(new ChargeEvent(2));
            readyGo(MainActivity.class);
        }
    }

    private void initStatusBar(){
        ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    /**
     * The bundle is optional; with null the Intent is started without extras.
     */
    public void readyGo(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGo(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void httpPostCache(String url, Map<String, Object> params, boolean isShowLoading, HttpCallback<JSONObject> callback) {
        HttpHelper.getInstance().postCache(url, params, isShowLoading, callback);
    }

    /**
     * 取SharedPreferences中的phoneNo的值
     */
    public String getPhoneNoFromSp(Context ctx) {
        String loginInfo = SharedPreferencesUtil.getValString(ctx, Constants.spLoginInfo, "phoneNo");
        return loginInfo;
    }

    /**
     * Failures are ignored, so values stays null. The join button then shows the no-device dialog,
     * and no poster is requested on this path.
     */
    public void getDeviceAccouts() {
        String phoneNo = getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("userName", phoneNo);

        String url = URLEnum.getDevicesAccount.getUrl();
        httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    parse_getDeviceAccouts(response);
                }
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * The poster request follows whatever the code, so the poster can still show when the device
     * list fails. A parse exception is logged and leaves values and the cache unchanged.
     */
    private void parse_getDeviceAccouts(JSONObject obj) {
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String data = StringUtil.parseStr(obj.optString("data"));

        if (code == 1) {
            try {
                List<UserDeviceAccountUnionDTO> ds = GsonUtil.jsonStr2List(data, UserDeviceAccountUnionDTO.class);
                values = ds;

                Constants.deviceAndCounts = ds;

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        if(!ListUtil.isEmpty(Constants.xiaoqus)){
            getXiaoquHaibao(Constants.xiaoqus.get(0));
        }
    }

//    小区活动海报
    public void getXiaoquHaibao(String xiaoqu){
        String phoneNo = getPhoneNoFromSp(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("username", phoneNo);
        params.put("xiaoqu", xiaoqu);

        String url = URLEnum.getXiaoquHaibao.getUrl();
        httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    parse_getXiaoquHaibao(response);
                }
            }

            @Override
            public void onFailed(String message) {
                // On failure the page still draws from any poster list loaded earlier; with none,
                // nothing changes.
                updateShowImagView();
            }
        });
    }

    private void parse_getXiaoquHaibao(JSONObject obj) {
        int code = obj.optInt("code");
        String msg = StringUtil.parseStr(obj.optString("msg"));
        String data = StringUtil.parseStr(obj.optString("data"));
        if (code == 1) {
            try {
                List<ConstantXiaoquActivityHaibao> ds = GsonUtil.jsonStr2List(data, ConstantXiaoquActivityHaibao.class);
                xiaoquHaibaoList = ds;

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        updateShowImagView();
    }

    /**
     * Chooses the first poster whose isActive is 1. For flags [0, 1, 1] it picks the second entry;
     * with no match, or with no list, nothing is drawn.
     */
    private void updateShowImagView(){
        if (ListUtil.isEmpty(xiaoquHaibaoList)) {
            return;
        }

        ConstantXiaoquActivityHaibao qushi = null;
        for (ConstantXiaoquActivityHaibao ft : xiaoquHaibaoList) {
            if (ft.getIsActive() == 1) {
                qushi = ft;
                break;
            }
        }

        if (qushi == null) {
            return;
        }

        // The fields are copied into final locals so the Runnable below can use them.
        final String imgUrl=StringUtil.parseStr(qushi.getImgUrl());
        final String scalType=StringUtil.parseStr(qushi.getScalType());
        final String topbackgrondColor=StringUtil.parseStr(qushi.getTopBackgroudColor());
        final String bottomgrondColor=StringUtil.parseStr(qushi.getBottomBackgroudColor());

        // Glide and the view calls must run on the main thread, while the HTTP callback thread is
        // not guaranteed; a page already closed loads nothing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed())
                    showIamgeView(imgUrl,scalType,topbackgrondColor,bottomgrondColor);
            }
        });
    }

    /**
     * fitTop sets only the bottom colour, on rl_haibao. centerCrop sets no colour. fitCenter sets
     * the top colour on ll_haibao11 and the bottom colour on ll_haibao22. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void showIamgeView(String imgUrl,String scalType,String topbackgroundColor,String bottomgrondColor){
        // Unknown scale types draw nothing. An empty colour leaves the background as it is.
        if(scalType.equals("fitTop")) {
//            顶部对齐
            Glide.with(mContext).asBitmap().load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            img_haibao.setImageBitmap(resource);

                            // The image is scaled to the screen width and keeps its aspect ratio.
                            // On a 1080-pixel-wide screen, a 540x960 bitmap gives a factor of 2.0
                            // and a 1080x1920 view.
                            float factor = (float) Utils.getScreenWidth(mContext)/resource.getWidth();
                            int factorWidth = (int)(resource.getWidth()*factor);
                            int factorHeight = (int)(resource.getHeight()*factor);

                            ViewGroup.LayoutParams params=img_haibao.getLayoutParams();
                            params.width=factorWidth;
                            params.height=factorHeight;

                            img_haibao.setLayoutParams(params);
                        }
                    });

            if (!StringUtil.isEmpty(bottomgrondColor))
                rl_haibao.setBackgroundColor(Color.parseColor(bottomgrondColor));
            return;

        }
        if(scalType.equals("centerCrop")){
            // Here Glide crops the image to fill the view, and no background colour is applied.
            Glide.with(mContext).load(imgUrl).centerCrop().into(img_haibao);

            return;
        }
        if(scalType.equals("fitCenter")){
            Glide.with(mContext).load(imgUrl).fitCenter().into(img_haibao);
            if (!StringUtil.isEmpty(topbackgroundColor))
                ll_haibao11.setBackgroundColor(Color.parseColor(topbackgroundColor));
            if (!StringUtil.isEmpty(bottomgrondColor))
                ll_haibao22.setBackgroundColor(Color.parseColor(bottomgrondColor));
            return;
        }
    }
}
