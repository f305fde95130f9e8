/*
 * A plain ImageView subclass that adds only a context constructor and no behavior of its own.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.widget.ImageView;

public class DescTitleImage extends ImageView {

	public DescTitleImage(Context context) {
		super(context);
	}
}
