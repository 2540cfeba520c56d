/*
 * Image view that stretches every bitmap to exactly its own width and height, ignoring aspect
 * ratio. setImageBitmap only stores the bitmap and raises a flag, and the next onLayout scales a
 * copy and hands it to the superclass setter. The image therefore changes only after a layout
 * pass.
 */
package com.evnotro.common.custview.FullScreenImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FullScreenImageView extends AppCompatImageView {
	/**
	 * True while a stored bitmap is still waiting to be scaled in onLayout.
	 */
	private boolean mLock;
	private Bitmap mBitmap;

	public static final String TAG = "FullScreenImageView";

	public FullScreenImageView(Context context) {
		this(context, null);
	}

	public FullScreenImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullScreenImageView(final Context context, final AttributeSet attrs,
							final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
						 int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 修改后会调用一次再回来,所以不会死
		if (mBitmap != null && mLock) {
			// The flag is cleared before the superclass setter runs, so the layout that follows
			// leaves the scaled copy alone.
			mLock = false;
			float dx = getWidth(), dy = getHeight();
			float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();

			// Width is divided by bitmap width and height by bitmap height, so a 100x200 bitmap in
			// a 400x300 view scales by 4 and 1.5.
			float sx = dx / bw, sy = dy / bh;
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			// The stored original stays in mBitmap, so each scaling works from the unscaled
			// source, not from an earlier scaled copy.
			super.setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0,
					mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Does not call the superclass, so nothing is drawn until onLayout runs with the flag set.
		mBitmap = bitmap;
		mLock = true;
	}
}
