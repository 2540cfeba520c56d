/*
 * Binds a list of items into swipeable rows and forwards taps on a row's content and its two
 * buttons to the OnItemActionListener3 held by the LeftSwipeRecyclerView3 it is attached to. The
 * adapter keeps no listener itself: getListener reads it from that view on each tap, so when
 * attached to a plain RecyclerView no callback fires. Every bind first resets the row's swipe
 * offset, since row views are reused. DeviceWatermeterDetailDTO items show name, serial number and
 * online state; any other item shows its toString in the name field.
 */
package com.evnotro.moudles.device.common.devicelist.custview.leftswiperecview3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.util.List;

/**
 * 设备列表适配器(配合 LeftSwipeRecyclerView3): 每项显示设备名称、编号和在线状态,
 * 左滑露出"解绑"(OnItemRename)和"删除"(OnItemDelete)两个按钮, 点击内容回调 OnItemClick
 */
public class RVAdapter3<T> extends RecyclerView.Adapter<RVAdapter3.ViewHolder> {

    private final Context mContext;
    private final List<T> mDatas;
    /**
     * Set only when attached to a LeftSwipeRecyclerView3; otherwise it stays null, which turns off
     * both closing and callbacks.
     */
    private LeftSwipeRecyclerView3 mRecyclerView;

    public RVAdapter3(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof LeftSwipeRecyclerView3) {
            mRecyclerView = (LeftSwipeRecyclerView3) recyclerView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_devicelist_rvadapter3_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A reused row may still be slid open; going through resetItem also makes the view forget
        // it as the open row.
        if (mRecyclerView != null) {
            mRecyclerView.resetItem(holder.content);
        } else {
            holder.content.setTranslationX(0);
        }

        T item = mDatas.get(position);
        if (item instanceof DeviceWatermeterDetailDTO) {
            DeviceWatermeterDetailDTO dto = (DeviceWatermeterDetailDTO) item;
            holder.txt_name.setText(StringUtil.parseStr(dto.getDeviceName()));
            holder.txt_serieNo.setText("编号：" + StringUtil.parseStr(dto.getSerieNo()));
            // Only the string "1" counts as online; null or any other value shows as offline.
            boolean online = "1".equals(dto.getOnlineStatus());
            holder.txt_status.setText(online ? "在线" : "离线");
            // Opaque ARGB colors: the first for online and the second for offline.
            holder.txt_status.setTextColor(online ? 0xFF43A047 : 0xFF9E9E9E);
        } else {
            // Rows for other item types clear the serial and status text so values from a reused
            // row do not linger.
            holder.txt_name.setText(String.valueOf(item));
            holder.txt_serieNo.setText("");
            holder.txt_status.setText("");
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开时点击内容只收起
                if (mRecyclerView != null && mRecyclerView.hasOpenItem()) {
                    mRecyclerView.closeOpenItem();
                    return;
                }
                OnItemActionListener3 listener = getListener();
                if (listener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows rows that moved since binding.
                    listener.OnItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open row is closed before the tap is reported, so the list is shut whatever
                // the listener then does.
                if (mRecyclerView != null) {
                    mRecyclerView.closeOpenItem();
                }
                OnItemActionListener3 listener = getListener();
                if (listener != null) {
                    listener.OnItemDelete(holder.getAdapterPosition());
                }
            }
        });
        holder.btn_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.closeOpenItem();
                }
                OnItemActionListener3 listener = getListener();
                if (listener != null) {
                    listener.OnItemRename(holder.getAdapterPosition());
                }
            }
        });
    }

    private OnItemActionListener3 getListener() {
        return mRecyclerView == null ? null : mRecyclerView.getOnItemActionListener();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View content;
        final TextView txt_name;
        final TextView txt_serieNo;
        final TextView txt_status;
        final TextView btn_rename;
        final TextView btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            // resetItem only clears the swipe if rv3_content is the row's child at index 1, the
            // view the swipe moves.
            content = itemView.findViewById(R.id.rv3_content);
            txt_name = itemView.findViewById(R.id.rv3_txt_name);
            txt_serieNo = itemView.findViewById(R.id.rv3_txt_serieNo);
            txt_status = itemView.findViewById(R.id.rv3_txt_status);
            btn_rename = itemView.findViewById(R.id.rv3_btn_rename);
            btn_delete = itemView.findViewById(R.id.rv3_btn_delete);
        }
    }
}
