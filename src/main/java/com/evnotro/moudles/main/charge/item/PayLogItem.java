/*
 * Renders one payment order (PayLog) as a list row and forwards its button clicks. bindData fills
 * the texts and picks which fee to show, depending on whether a coupon title is present. It also
 * shows the pay or the cancel/finish button group according to the trade state; in state "4", the
 * optional PayTaxK set through setPayTaxK decides between btn_after and btn_fapiao. Every button
 * gets this item as its listener and its position as a string tag. onClick then reports
 * EVENT_TYPE1 with the row data, the clicked view and that position to the ItemEvent, if one was
 * given.
 */
package com.evnotro.moudles.main.charge.item;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.charge.payutil.bean.PayLog;

/** Description 显示item
 *
 */
public class PayLogItem extends BaseItem<com.evnotro.moudles.charge.payutil.bean.PayLog, PayLogItem.OrdersHolder> implements View.OnClickListener {


	public static final int EVENT_TYPE1 = 10001;
	public static final int EVENT_TYPE2 = 10002;


	/**
	 * Without an ItemEvent, clicks on the row's buttons are ignored.
	 */
	public PayLogItem(com.evnotro.moudles.charge.payutil.bean.PayLog data) {
		super(data);
	}

	public PayLogItem(com.evnotro.moudles.charge.payutil.bean.PayLog data, ItemEvent event) {
		super(data);
		this.itemEvent = event;
	}

	@Override
	public int getLayout() {
		return R.layout.charge_pay_orders_recview_item;
	}

	@Override
	public void bindData(OrdersHolder holder, int position) {
		String tradeState = StringUtil.parseStr(mData.getTradeState());
		holder.txt_OrderStatus.setText(getStatatusDesc(tradeState));
		// "" + value turns a null into the text "null" rather than failing.
		holder.txt_orderNo.setText("" + mData.getOutTradeNo());
		holder.txt_time.setText(getPaytimeDesc(mData.getPayTime()));
		holder.txt_devName.setText("" + mData.getDeviceName());
		holder.dev_Serieno.setText("" + mData.getDeviceSerino());
		holder.txt_username.setText("" + mData.getUserName());
		String title = StringUtil.parseStr(mData.getUserCouponTitle());
		// With a coupon, txt_money shows the original fee and txt_money2 the total fee; for
		// example, OriginalFee 50 and TotalFee 45 display "50 元" and "45 元" beside the title.
		// Without one, both show the total fee.
		if (StringUtil.isEmpty(title)) {// 未使用红包
			holder.txt_money.setText(mData.getTotalFee() + " 元");
			holder.txt_money2.setText(mData.getTotalFee() + " 元");
			holder.txt_coupon.setText("--");
		} else {// 使用了红包
			holder.txt_money.setText(mData.getOriginalFee() + " 元");
			holder.txt_money2.setText(mData.getTotalFee() + " 元");
			holder.txt_coupon.setText(title);
		}

		// tradeState is compared untrimmed here while getStatatusDesc trims it. For any state
		// other than "2", "3" or "4" no visibility is set, so a reused holder keeps what its
		// previous row left.
		if (tradeState.equals("2")) {// 待付款
			holder.btn_ll_cancel_finish.setVisibility(View.GONE);
			holder.btn_ll_dazhifu.setVisibility(View.VISIBLE);
		} else if (tradeState.equals("3")) {// 已取消
			holder.btn_ll_cancel_finish.setVisibility(View.VISIBLE);
			holder.btn_ll_dazhifu.setVisibility(View.GONE);

			holder.btn_after.setVisibility(View.VISIBLE);
			holder.btn_fapiao.setVisibility(View.GONE);
		} else if (tradeState.equals("4")) {// 已完成
			holder.btn_ll_cancel_finish.setVisibility(View.VISIBLE);
			holder.btn_ll_dazhifu.setVisibility(View.GONE);
			// Inside state "4", btn_fapiao is shown only when payTaxK is set and getIsOrder() is
			// 1; a null payTaxK or any other value shows btn_after.
			if (payTaxK == null) {// 未开票
				holder.btn_after.setVisibility(View.VISIBLE);
				holder.btn_fapiao.setVisibility(View.GONE);
			}else if(payTaxK.getIsOrder() == 1){
				holder.btn_after.setVisibility(View.GONE);
				holder.btn_fapiao.setVisibility(View.VISIBLE);
			}else{
				holder.btn_after.setVisibility(View.VISIBLE);
				holder.btn_fapiao.setVisibility(View.GONE);
			}
		}
		holder.btn_delete.setOnClickListener(this);
		// The position is kept as a String tag and parsed back with Integer.parseInt in onClick,
		// so the tag must stay a numeric string.
		holder.btn_delete.setTag(String.valueOf(position));
		holder.btn_after.setOnClickListener(this);
		holder.btn_after.setTag(String.valueOf(position));
		holder.btn_again.setOnClickListener(this);
		holder.btn_again.setTag(String.valueOf(position));
		holder.btn_cancel.setOnClickListener(this);
		holder.btn_cancel.setTag(String.valueOf(position));
		holder.btn_pay_now.setOnClickListener(this);
		holder.btn_pay_now.setTag(String.valueOf(position));
		holder.btn_fapiao.setOnClickListener(this);
		holder.btn_fapiao.setTag(String.valueOf(position));

	}

	private String getStatatusDesc(String tradeState) {
		// Returns an empty label for empty input and for any state other than "2", "3" or "4".
		if(StringUtil.isEmpty(tradeState)){
			return "";
		}else{
			String state = tradeState.trim();
			if(state.equals("2")){//待付款
				return "待付款";
			}else if(state.equals("3")){//已取消
				return "已取消";
			}else if(state.equals("4")){//已完成
				return "已完成";
			}
		}
		return "";
	}

	private String getPaytimeDesc(String paytime) {
		if(StringUtil.isEmpty(paytime)){
			return "--";
		}else{
			return StringUtil.parseStr(paytime);
		}
	}

	/**
	 * 列表项的ViewHolder
	 * */
	public static class OrdersHolder extends RecyclerView.ViewHolder {

		TextView txt_OrderStatus;
		TextView txt_orderNo;
		TextView txt_time;
		TextView txt_money;
		TextView txt_devName;
		TextView dev_Serieno;
		LinearLayout btn_ll_cancel_finish;
		Button btn_delete;
		Button btn_after;
		Button btn_again;
		LinearLayout btn_ll_dazhifu;
		Button btn_cancel;
		Button btn_pay_now;
		TextView txt_username;
		TextView txt_money2;
		TextView txt_coupon;
		Button btn_fapiao;

		public OrdersHolder(View itemView) {
			super(itemView);
			txt_OrderStatus = (TextView) itemView.findViewById(R.id.txt_OrderStatus);
			txt_orderNo = (TextView) itemView.findViewById(R.id.txt_orderNo);
			txt_time = (TextView) itemView.findViewById(R.id.txt_time);
			txt_money = (TextView) itemView.findViewById(R.id.txt_money);
			txt_devName = (TextView) itemView.findViewById(R.id.txt_devName);
			dev_Serieno = (TextView) itemView.findViewById(R.id.dev_Serieno);

			btn_ll_cancel_finish = (LinearLayout) itemView.findViewById(R.id.btn_ll_cancel_finish);
			btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
			btn_after = (Button) itemView.findViewById(R.id.btn_after);
			btn_again = (Button) itemView.findViewById(R.id.btn_again);
			btn_ll_dazhifu = (LinearLayout) itemView.findViewById(R.id.btn_ll_dazhifu);
			btn_cancel = (Button) itemView.findViewById(R.id.btn_cancel);
			btn_pay_now = (Button) itemView.findViewById(R.id.btn_pay_now);
			txt_username = (TextView) itemView.findViewById(R.id.txt_username);
			txt_money2 = (TextView) itemView.findViewById(R.id.txt_money2);
			txt_coupon = (TextView) itemView.findViewById(R.id.txt_coupon);
			btn_fapiao = (Button) itemView.findViewById(R.id.btn_fapiao);
		}

	}


	private ItemEvent itemEvent;

	@Override
	public void onClick(View v) {
		if (itemEvent != null) {
			String tag = (String) v.getTag();
			// All six buttons send the same EVENT_TYPE1, so the receiver must tell them apart by
			// the view v.
			itemEvent.event(EVENT_TYPE1, (com.evnotro.moudles.charge.payutil.bean.PayLog) mData, v, Integer.parseInt(tag));
		}
	}

	private PayTaxK payTaxK;

	public void setPayTaxK(PayTaxK k){
		this.payTaxK = k;
	}

}
