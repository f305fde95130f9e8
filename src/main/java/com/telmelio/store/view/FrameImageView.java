package com.telmelio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the layouts use for framed pictures (goods photos, the invite QR); callers only
 * set its image.
 */
public class FrameImageView extends ImageView {

	public FrameImageView(Context context) {
		super(context);
	}

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
