/*
 * Builds a bottom-anchored dialog in two phases. The constructor inflates the view and wires
 * cancel. The fluent setters store the title, layout, orientation and the items read from a menu
 * resource, and show applies them. Layout and orientation are read in show and again when
 * ItemAdapter creates rows, so they must be set before show. Items are kept as Item objects in
 * mItems, which ItemAdapter reads by position and hands to the listener on tap.
 */
package com.evnotro.moudles.me.aboutus.share.custview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的菜单框(分享等): 标题 + 菜单项(来自 menu 资源) + 取消
 * 用法: new BottomDialog(context, activity).title(R.string.x).layout(BottomDialog.GRID)
 * .orientation(BottomDialog.VERTICAL).inflateMenu(R.menu.x, listener).show();
 * 点击菜单项只回调监听, 是否关闭由调用方决定(dismiss)
 */
public class BottomDialog {

    /** 菜单项排布: 列表 */
    public static final int LINEAR = 0;
    /** 菜单项排布: 网格(每行4个, 图标在上文字在下) */
    public static final int GRID = 1;
    /** 滚动方向: 横向 */
    public static final int HORIZONTAL = 0;
    /** 滚动方向: 纵向 */
    public static final int VERTICAL = 1;

    /**
     * Cells per line of the grid; it also divides the screen width for horizontal grids.
     */
    private static final int GRID_SPAN = 4;

    private final Context mContext;
    private final Activity mActivity;
    private final Dialog mDialog;
    private final TextView mTitle;
    private final RecyclerView mRecyclerView;

    /**
     * GRID with VERTICAL is the default when layout and orientation are never called.
     */
    private int mLayout = GRID;
    private int mOrientation = VERTICAL;
    private final List<Item> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public BottomDialog(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        // Inflated without a parent; the dialog becomes its parent when the view is set as
        // content.
        View view = LayoutInflater.from(context).inflate(R.layout.me_aboutus_share_bottom_dialog, null);
        mTitle = view.findViewById(R.id.bottom_dialog_title);
        mRecyclerView = view.findViewById(R.id.bottom_dialog_list);
        view.findViewById(R.id.bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialog = new Dialog(context);
        // Must come before setContentView, since the framework rejects window feature requests
        // once content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // Tapping outside the dialog also closes it.
        mDialog.setCanceledOnTouchOutside(true);
    }

    public BottomDialog title(int titleRes) {
        mTitle.setText(titleRes);
        // The title is shown only when one is set here.
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param layout LINEAR 或 GRID
     */
    public BottomDialog layout(int layout) {
        // Only stored here; it takes effect at show.
        mLayout = layout;
        return this;
    }

    /**
     * @param orientation HORIZONTAL 或 VERTICAL
     */
    public BottomDialog orientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /**
     * 从 menu 资源读入菜单项
     */
    public BottomDialog inflateMenu(int menuRes, OnItemClickListener listener) {
        mListener = listener;
        // A throwaway PopupMenu on an unattached View supplies an empty Menu for the activity's
        // MenuInflater to fill, and it is never shown. mActivity must not be null here.
        Menu menu = new PopupMenu(mActivity, new View(mActivity)).getMenu();
        mActivity.getMenuInflater().inflate(menuRes, menu);
        // Clearing first means a second call replaces the items rather than adding to them.
        mItems.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // Items marked invisible in the resource are left out.
            if (!menuItem.isVisible()) {
                continue;
            }
            CharSequence title = menuItem.getTitle();
            // A null title becomes an empty string so binding never sets null text; the icon may
            // stay null.
            mItems.add(new Item(menuItem.getItemId(), title == null ? "" : title.toString(), menuItem.getIcon()));
        }
        return this;
    }

    public void show() {
        // Maps this class's own constants onto RecyclerView's.
        int rvOrientation = mOrientation == HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL;
        if (mLayout == GRID) {
            // With VERTICAL orientation, GridLayoutManager treats GRID_SPAN as columns; with
            // HORIZONTAL, it treats it as rows.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, GRID_SPAN, rvOrientation, false));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, rvOrientation, false));
        }
        // A new adapter is made on each show, so it reads mItems as they are at that moment.
        mRecyclerView.setAdapter(new ItemAdapter());

        Window window = mDialog.getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame, and bottom gravity with
            // full width makes the dialog a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A finishing activity can no longer host a new window, so nothing is shown; the window
        // settings above still apply.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        mDialog.show();
    }

    public void dismiss() {
        // The guard means repeated dismiss calls, from cancel and from a caller, do nothing once
        // the dialog is gone.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_aboutus_share_bottom_dialog_item, parent, false);
            // The item layout's root must be a LinearLayout, or this cast fails.
            LinearLayout root = (LinearLayout) view;
            if (mLayout == GRID) {
                root.setOrientation(LinearLayout.VERTICAL);
                root.setGravity(Gravity.CENTER);
                // In a horizontal grid each cell gets a quarter of the screen width: a screen 1080
                // px wide gives 270 px.
                if (mOrientation == HORIZONTAL) {
                    // 横向网格时每项宽度取屏幕的 1/4
                    root.getLayoutParams().width = Utils.getScreenWidth(mContext) / GRID_SPAN;
                }
            } else {
                root.setOrientation(LinearLayout.HORIZONTAL);
                root.setGravity(Gravity.CENTER_VERTICAL);
                TextView title = view.findViewById(R.id.bottom_dialog_item_title);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
                // List rows put the title beside the icon, with no top gap and a 12 dp gap on its
                // left.
                lp.topMargin = 0;
                lp.leftMargin = Utils.dp2px(mContext, 12);
            }
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // This final copy is what the click listener below captures.
            final Item item = mItems.get(position);
            holder.title.setText(item.getTitle());
            if (item.getIcon() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(item.getIcon());
            } else {
                // GONE rather than INVISIBLE, so rows without an icon keep no space for it.
                holder.icon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.click(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bottom_dialog_item_icon);
            title = itemView.findViewById(R.id.bottom_dialog_item_title);
        }
    }
}
