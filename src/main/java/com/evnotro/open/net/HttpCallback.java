/*
 * Parses a raw response string into a JSONObject, watches its code field for -2 to raise the
 * shared login-expired flag in Constants, and then hands the object to the subclass's typed
 * onSuccess. A reply that cannot be parsed goes to onFailed instead.
 */
package com.evnotro.open.net;

import android.util.Log;

import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>回调：成功获取JSON，交给子类按泛型类型处理</p>
 *
 */
public abstract class HttpCallback<Result>  implements ICallBack {
    private static final String TAG=HttpCallback.class.getSimpleName();

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String json) {
        // Empty input is dropped silently, and neither callback runs.
        if(StringUtil.isEmpty(json)){
            return;
        }
        JSONObject mSb=null;
        try {
            mSb=new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG,e.getMessage());
            onFailed("服务器数据异常");
        }
        if(mSb!=null){
            try{
                // optInt yields 0 when code is missing or not numeric, so such replies never count
                // as expired.
                int code=mSb.optInt("code");
                //登录过期
                if(code==-2){
                    // Only the first -2 sets the flag and still delivers the result. A later -2
                    // that arrives while the flag is up returns here without calling either
                    // callback.
                    if(Constants.isLoginExpire){
                        Log.e(TAG, "code=="+code);
                        Log.e(TAG, "出现登录过期2 #################################");
                        return;
                    }
                    synchronized (Constants.loginlock){
                        Constants.isLoginExpire=true;
                        Log.e(TAG, "code=="+code);
                        Log.e(TAG, "出现登录过期1 #################################");
                    }
                }
            }catch (Exception ex){
                Log.e(TAG,ex.getMessage());
                Constants.isLoginExpire=false;
            }
            //将JSONObject按泛型类型交给子类处理
            onSuccess((Result) mSb);
        }
    }

    /**
     * Receives the parsed JSONObject itself, cast unchecked to Result.
     */
    public abstract void onSuccess(Result result);


    /**
     * <p>动态获取泛型类型</p>
     *
     * @param params 未使用
     * @return 返回字节码
     */
    @SuppressWarnings("unchecked")
    private Class<?> analysisClzzInfo(Object params){
        // Needs the runtime class to extend HttpCallback directly with a concrete class argument,
        // as in new HttpCallback<Foo>(){}. Otherwise one of the casts here throws.
        Class<?> clzz= (Class<?>) ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return clzz;
    }
}
