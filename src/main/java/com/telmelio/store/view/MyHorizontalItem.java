/*
 * A FrameLayout that inflates a single-image layout into itself and exposes that ImageView for
 * setting a bitmap or for direct access. The shorter constructors delegate to the three-argument
 * one, so inflation happens on every construction path.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telmelio.store.R;

public class MyHorizontalItem extends FrameLayout {
	private ImageView iv;

	public MyHorizontalItem(Context context) {
		this(context, null, 0);
	}

	public MyHorizontalItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyHorizontalItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Inflating with this as parent attaches the layout, so findViewById below can find the
		// image.
		View.inflate(context, R.layout.item_user_exchange_list_image, this);
		iv = (ImageView) this.findViewById(R.id.item_user_exchange_list_image1);
	}

	public void setImageBitmap(Bitmap bm) {
		iv.setImageBitmap(bm);
	}

	public ImageView getImageView() {
		return iv;
	}

}
