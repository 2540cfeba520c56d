/*
 * Serves a flat list of BaseItem rows to a RecyclerView, with one view type per distinct row
 * class. addItem records each new class in classList. getItemViewType maps a row to its class's
 * index, onCreateViewHolder maps that index back and builds a holder reflectively from a matching
 * row, and onBindViewHolder lets the row fill the holder. Class indexes are never dropped, so view
 * types stay stable after removals.
 */
package com.evnotro.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.common.utils.DataUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter {
    private List<BaseItem> mData;
    /**
     * Distinct row classes in first-added order; a class's index here is its view type.
     */
    private List<Class> classList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // A matching row only supplies its layout and holder type; null is returned when no held
        // row is of that class.
        Class aClass = classList.get(i);
        for (BaseItem baseItem : mData) {
            if (aClass.isInstance(baseItem))
                return createViewHolder(viewGroup, baseItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        mData.get(i).bindData(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Returns -1 if nothing was ever added or the item is absent.
     */
    public int indexOfItem(BaseItem item){
        if (mData != null) {
            return mData.indexOf(item);
        }
        return - 1;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = mData.get(position);
        // Uses the exact runtime class, so rows of classes A, B, A get types 0, 1, 0.
        int viewType = classList.indexOf(item.getClass());
        return viewType;
    }

    // The ViewHolder class is the second type argument of the item's BaseItem superclass
    private RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, BaseItem item) {
        // Works only when the row's class directly extends a parameterized BaseItem.
        Type type = item.getClass().getGenericSuperclass();
        Class aClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
        try {
            // The holder class needs a public constructor taking one View; reflection failures are
            // printed and null is returned.
            Constructor constructor = aClass.getConstructor(View.class);
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(item.getLayout(), viewGroup, false);
            return (RecyclerView.ViewHolder) constructor.newInstance(root);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addItem(BaseItem baseItem) {
        if (mData == null)
            mData = new ArrayList<>();
        if (classList == null)
            classList = new ArrayList<>();
        mData.add(baseItem);
        if (!classList.contains(baseItem.getClass()))
            classList.add(baseItem.getClass());
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when isNot is true, so callers can batch several adds and notify once.
     */
    public void addItem(BaseItem baseItem,boolean isNot) {
        if (mData == null)
            mData = new ArrayList<>();
        if (classList == null)
            classList = new ArrayList<>();
        mData.add(baseItem);
        if (!classList.contains(baseItem.getClass()))
            classList.add(baseItem.getClass());
        if (isNot)
            notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or past the end are ignored.
        if (!DataUtil.listEmpty(mData) && mData.size() > position) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public void remove(BaseItem baseItem) {
        if (!DataUtil.listEmpty(mData)) {
            mData.remove(baseItem);
            notifyDataSetChanged();
        }
    }

    public void remove(Class clazz) {
        if (!DataUtil.listEmpty(mData)) {
            // The class stays in classList, so the view types of all classes keep their indexes.
            // Walks backwards so removals do not skip the next element.
            for (int i = mData.size() - 1; i >=0 ; i--) {
                if (clazz.isInstance(mData.get(i))) {
                    mData.remove(mData.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        if (!DataUtil.listEmpty(mData)) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so edits made through it skip notification; returns null when the
     * list is empty or was never filled.
     */
    public List<BaseItem> getAllData() {
        if (!DataUtil.listEmpty(mData)) {
            return mData;
        }
        return null;
    }
}
