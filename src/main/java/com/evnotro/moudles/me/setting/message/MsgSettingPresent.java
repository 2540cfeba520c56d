/*
 * Presenter for the message settings screen. It keeps the Context it was built with and hands the
 * base class a fresh MsgSettingModel when asked. getUserName returns whatever the inherited
 * model's getPhoneNoFromSp reads using that Context.
 */
package com.evnotro.moudles.me.setting.message;

import android.content.Context;

import com.evnotro.base.BasePresenter;

public class MsgSettingPresent extends BasePresenter<MsgSettingActivity, MsgSettingModel>   {
    private static final String TAG = "MsgSettingPresent";

    private Context mContext;  //使用上下文引用时注意空指针异常，逻辑代码上做好判断处理

    public MsgSettingPresent(Context context) {
        this.mContext = context;
    }

    @Override
    protected MsgSettingModel getModel() {
        return new MsgSettingModel();
    }

    public String getUserName(){
        return model.getPhoneNoFromSp(mContext);
    }



}
