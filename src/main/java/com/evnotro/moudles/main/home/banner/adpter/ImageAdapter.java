/*
 * Binds each DataBean into the banner library's image holder, preferring its net address over its
 * local picture.
 */
package com.evnotro.moudles.main.home.banner.adpter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnotro.R;
import com.evnotro.moudles.main.home.banner.bean.DataBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 首页轮播图适配器: 有网络地址的加载网络图片, 否则显示本地图片
 */
public class ImageAdapter extends BannerImageAdapter<DataBean> {

    public ImageAdapter(List<DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
        // Center-crop fills the banner frame, cutting off edges rather than leaving empty bands.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(data.imageUrl)) {
            // The load is tied to the host of itemView. loading2 shows while it runs and
            // loadingfail if it fails.
            Glide.with(holder.itemView)
                    .load(data.imageUrl)
                    .placeholder(R.drawable.loading2)
                    .error(R.drawable.loadingfail)
                    .into(holder.imageView);
        } else if (data.imageRes != null) {
            // When there is no address and no resource, nothing is set on the image.
            holder.imageView.setImageResource(data.imageRes);
        }
    }
}
