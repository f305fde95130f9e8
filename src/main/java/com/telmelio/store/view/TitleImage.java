/*
 * A TextView subclass with only the context constructor, adding no behaviour.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.widget.TextView;

public class TitleImage extends TextView {

	public TitleImage(Context context) {
		super(context);
	}
}
