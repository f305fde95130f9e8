/*
 * An ImageView subclass with only the context constructor, adding no behaviour.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.widget.ImageView;

public class TitleImage1 extends ImageView {
	public TitleImage1(Context context) {
		super(context);
	}
}
