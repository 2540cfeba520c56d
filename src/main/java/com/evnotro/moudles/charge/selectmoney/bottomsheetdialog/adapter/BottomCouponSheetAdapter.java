/*
 * Binds coupon rows in a bottom sheet, ticking the chosen coupon and dimming coupons whose charge
 * amount differs from the amount set on the adapter. Selection state is read from Constants: a row
 * gets the tick only when a selection exists, its type is 1, and the selected coupon's charge
 * money equals the row's. setChargeMoney must be called before rows are bound, because convert
 * unboxes chargeMoney.
 */
package com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendCoupon;

import java.util.List;

public class BottomCouponSheetAdapter extends BaseQuickAdapter<ChargeSendCoupon,BaseViewHolder> {

    private final String Tag ="BottomCouponSheetAdapter";
    private Integer chargeMoney;

    public BottomCouponSheetAdapter(int layoutResId, List<ChargeSendCoupon> data) {
        super(layoutResId,data);
    }

    public void setChargeMoney(Integer chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeSendCoupon item) {
        // 优惠券名称
        helper.setText(R.id.sheet_dialog_item_txt,item.getName());
        Integer tempChargeMoney = item.getChargeMoney();
        // 默认隐藏掉选中的icon
        helper.setVisible(R.id.sheet_dialog_item_img,false);

        if(Constants.isSelectedCharge && Constants.selectedChareType==1){
            // 已经选择过,并且封装选择已经构造成功
            Integer chargeMoneyTemp = Constants.selectedChargeSendCoupon.getChargeMoney();
            if(tempChargeMoney.equals(chargeMoneyTemp)){
                // 添加一个✔
                helper.setVisible(R.id.sheet_dialog_item_img,true);
            }
        }

        // Example: with chargeMoney 50, a coupon tied to 100 gets grey text at alpha 0.5, and one
        // tied to 50 gets black text at alpha 1.
        if(tempChargeMoney.intValue()!=this.chargeMoney.intValue()){
            // setTextColorRes resolves the colour resource id to its colour value.
            helper.setTextColorRes(R.id.sheet_dialog_item_txt,R.color.gray_line);
            helper.findView(R.id.sheet_dialog_item_ll).setAlpha(0.5f);
        }else{
            helper.setTextColorRes(R.id.sheet_dialog_item_txt,R.color.black);
            helper.findView(R.id.sheet_dialog_item_ll).setAlpha(1f);
        }
    }
}
