/*
 * Binds each payment option row in a bottom sheet list: the text comes from the option's name, the
 * logo is picked from its numeric pay way, and the marker image is shown only on the row whose pay
 * way equals the shared Constants.selectedPayWay.
 */
package com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.selectmoney.bean.ChargePayWay;

import java.util.List;

public class BottomChargePaywaySheetAdapter extends BaseQuickAdapter<ChargePayWay,BaseViewHolder> {

    private final String Tag ="BottomChargePaywaySheetAdapter";

    public BottomChargePaywaySheetAdapter(int layoutResId, List<ChargePayWay> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargePayWay item) {
        // 1.加载数据
        helper.setText(R.id.sheet_dialog_item_txt,item.getPayWayName());
        int payWay = item.getPayWay();
        // Only pay ways 1, 2 and 3 set a logo; any other value leaves the logo view as it was.
        if(payWay==1) {
            helper.setImageResource(R.id.sheet_dialog_item_logo, R.mipmap.qianbao);
        }else if(payWay==2){
            helper.setImageResource(R.id.sheet_dialog_item_logo, R.mipmap.recharge_weixin);
        }else if(payWay==3){
            helper.setImageResource(R.id.sheet_dialog_item_logo, R.mipmap.recharge_zhifubao);
        }

        // 2.动态布局
        if(Constants.selectedPayWay==payWay){
            helper.setVisible(R.id.sheet_dialog_item_img,true);
        } else{
            helper.setVisible(R.id.sheet_dialog_item_img,false);
        }
    }
}
