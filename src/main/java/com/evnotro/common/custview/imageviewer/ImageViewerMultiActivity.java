/*
 * Shows a full-screen, swipeable gallery of images that Glide loads from the list passed in the
 * launch extras. onCreate copies the list into imageUrls, checks the start index and hands the
 * list to a ViewPager2 whose adapter makes one image page per entry. A page callback keeps the
 * "n/total" counter in step with the visible page. Tapping any image closes the activity.
 */
package com.evnotro.common.custview.imageviewer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.evnotro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图全屏查看: 左右滑动切换, 轻点关闭
 * 启动参数: "imagUrl" 图片地址列表(ArrayList&lt;String&gt;), "curIndex" 初始显示第几张(从0开始)
 */
public class ImageViewerMultiActivity extends AppCompatActivity {

    private final List<String> imageUrls = new ArrayList<>();
    private TextView txtIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_viewer_multi_activity);

        int curIndex = 0;
        // Missing extras leave the list empty and the index at 0.
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            Serializable urls = bundle.getSerializable("imagUrl");
            // Any Serializable List is accepted; null entries become empty strings and other
            // elements their toString value.
            if (urls instanceof List) {
                for (Object url : (List<?>) urls) {
                    imageUrls.add(url == null ? "" : url.toString());
                }
            }
            curIndex = bundle.getInt("curIndex", 0);
        }
        // An out-of-range index falls back to the first image; an empty list also gives 0.
        if (curIndex < 0 || curIndex >= imageUrls.size()) {
            curIndex = 0;
        }

        txtIndex = findViewById(R.id.image_viewer_index);
        ViewPager2 viewPager = findViewById(R.id.image_viewer_pager);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation. When the target is already the current page (index 0),
        // ViewPager2 fires no callback, so showIndex is called directly below.
        viewPager.setCurrentItem(curIndex, false);
        showIndex(curIndex);
    }

    private void showIndex(int position) {
        // The counter shows only for two or more images: position 2 of 5 shows "3/5".
        if (imageUrls.size() > 1) {
            txtIndex.setVisibility(View.VISIBLE);
            txtIndex.setText((position + 1) + "/" + imageUrls.size());
        } else {
            txtIndex.setVisibility(View.GONE);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // ViewPager2 requires pages that fill the pager, hence MATCH_PARENT in both
            // directions.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            // Glide.with on this activity ties the load to the activity's lifecycle; the
            // placeholder shows while loading and the error drawable if the load fails.
            Glide.with(ImageViewerMultiActivity.this)
                    .load(imageUrls.get(position))
                    .placeholder(R.drawable.loading2)
                    .error(R.drawable.loadingfail)
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
