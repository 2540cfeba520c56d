/*
 * Resolves a numeric pay type to an IPayStrategy. When the class loads, a static block takes the
 * class of each PayTypeEnum constant and stores the class's canonical name under its @PayType
 * value. create then builds instances from that map by reflection, and 0 is reserved for a plain
 * BasePay.
 */
package com.evnotro.moudles.charge.payutil;

import android.util.Log;

import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.charge.payutil.impl.BasePay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrategyFactory {

    private static final String TAG = "StrategyFactory";

    private static StrategyFactory strategyFactory;
    public static HashMap<Integer, String> source_map = new HashMap<>();

    static {
        List<Class<?>> list = new ArrayList<>();

        PayTypeEnum[] sourceEnums = PayTypeEnum.values();
        for (PayTypeEnum payTypeEnum : sourceEnums) {
            log("payTypeEnum==" + payTypeEnum.getType() + " " + payTypeEnum.getDesc() + " " + payTypeEnum.getClazz());
            list.add(payTypeEnum.getClazz());
        }


        for (Class<?> annotationClazz : list) {
            // getAnnotation returns null for a class without @PayType, so every class listed in
            // PayTypeEnum must carry that annotation.
            PayType annotation = annotationClazz.getAnnotation(PayType.class);
            source_map.put(annotation.value(), annotationClazz.getCanonicalName());
        }

    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static StrategyFactory getInstance() {
        // A new factory is built on every call and none is reused; the only shared state is the
        // static source_map.
        strategyFactory = new StrategyFactory();

        return strategyFactory;
    }

    public IPayStrategy create(int payType) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (payType == 0) {
            return new BasePay();
        } else {
            // For example, create(2) finds AliPay's canonical name, loads it with Class.forName
            // and calls its no-argument constructor. Only 0 and the keys in source_map yield a
            // strategy.
            return (IPayStrategy) Class.forName(source_map.get(payType)).newInstance();
        }
    }
}
