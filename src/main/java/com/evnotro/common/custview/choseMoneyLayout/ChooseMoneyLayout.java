/*
 * Grid of selectable top-up amounts in which checking one box unchecks the previously checked one,
 * and every change is reported to a listener with position, state and amount. The caller supplies
 * amounts through setMoneyData and badge flags through setYouhuiData. The flags array needs at
 * least as many entries as amounts, because the adapter reads it by position. onMeasure lets the
 * grid take its full height so it can sit inside a scrolling parent.
 */
package com.evnotro.common.custview.choseMoneyLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.R;

/**
 * 选择金额布局
 */
public class ChooseMoneyLayout extends GridView {

    private onChoseMoneyListener listener;

    public interface onChoseMoneyListener {
        void chooseMoney(int position, boolean isChose, int payMoney);
    }

    public void setOnChoseMoneyListener(onChoseMoneyListener listener) {
        this.listener = listener;
    }

    private LayoutInflater mInflater;

    private int[] moneyList = new int[0];
    /**
     * The default is six zero flags: no badges shown, and only enough entries for six amounts.
     */
    private int[] youhuiList = {0, 0, 0, 0, 0, 0};

    public ChooseMoneyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData();
    }

    private MyAdapter adapter;

    public void setData() {
        mInflater = LayoutInflater.from(getContext());
        adapter = new MyAdapter();
        setAdapter(adapter);
    }

    /**
     * Position to check on its first bind, reset to -1 once used so a later rebind doesn't check
     * it again; starting at 0 preselects the first amount.
     */
    int defaultChoose = 0;

    public void setDefaultPositon(int defaultChoose) {
        this.defaultChoose = defaultChoose;
        adapter.notifyDataSetChanged();
    }


    public void setMoneyData(int[] moneyList) {
        this.moneyList = moneyList;
    }

    public void setYouhuiData(int[] youhuiList) {
        this.youhuiList = youhuiList;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the spec's size bits can hold; with AT_MOST
        // the grid measures every row instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moneyList.length;
        }

        @Override
        public Object getItem(int position) {
            return moneyList[position];
        }

        /**
         * The currently checked box, shared across all rows so that a new check can clear the
         * previous one.
         */
        private CheckBox checkBox;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = mInflater.inflate(R.layout.charge_slectmoney_gridview_item, parent, false);
                holder.moneyPayCb = (CheckBox) convertView.findViewById(R.id.money_pay_cb);
                holder.money_pay_value = (TextView) convertView.findViewById(R.id.money_pay_value);
                holder.money_pay_value_desc = (TextView) convertView.findViewById(R.id.money_pay_value_desc);
                holder.img_youhui = (ImageView) convertView.findViewById(R.id.img_youhui);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            holder.money_pay_value.setText(getItem(position) + "元");
            holder.money_pay_value_desc.setText("售价：" + getItem(position) + "元");
            // A flag of 1 shows the badge; INVISIBLE rather than GONE keeps the badge's space in
            // the cell.
            if (youhuiList[position] == 1) {
                holder.img_youhui.setVisibility(View.VISIBLE);
            } else {

                holder.img_youhui.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so a recycled view reports its current
            // position.
            holder.moneyPayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (checkBox != null) {
                            // Unchecking the old box runs that box's own listener with isChecked
                            // false, which nulls checkBox and reports its position before the new
                            // box is stored.
                            checkBox.setChecked(false);
                        }
                        checkBox = (CheckBox) buttonView;
                    } else {
                        checkBox = null;
                    }
                    // listener must be set before any box is checked, including the default check
                    // made during bind.
                    listener.chooseMoney(position, isChecked, (int) getItem(position));
                }
            });

            if (position == defaultChoose) {
                defaultChoose = -1;
                // Checking here runs the listener set above, so the default choice is reported as
                // well.
                holder.moneyPayCb.setChecked(true);
                checkBox = holder.moneyPayCb;
            }

            return convertView;
        }

        private class MyViewHolder {
            private TextView money_pay_value;
            private TextView money_pay_value_desc;
            private CheckBox moneyPayCb;
            private ImageView img_youhui;
        }

    }

}
