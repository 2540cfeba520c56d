/*
 * Describes one row: it holds data of type T, names the layout to inflate and fills a V holder.
 * BaseAdapter reads V from a subclass's direct superclass arguments.
 */
package com.evnotro.common.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItem<T, V extends RecyclerView.ViewHolder> {

    public T mData;
    public View root;
    public V mViewHolder;

    public BaseItem(T data) {
        mData = data;
    }

    /**
     * @return Layout
     */
    public abstract int getLayout();

    /**
     * 绑定 data
     *
     * @param viewHolder
     * @param position
     */
    public abstract void bindData(V viewHolder, int position);
}
