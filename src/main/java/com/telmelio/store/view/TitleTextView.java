/*
 * Text view styled for titles: every constructor goes through the three-argument one, which
 * applies the medium inverse appearance, a colour resource and 15 dip right padding.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.lfh.dimenutils.Utils;

public class TitleTextView extends TextView {

	public TitleTextView (Context context) {
		this(context,null); 
	}

	public TitleTextView (Context context, AttributeSet attrs) { 
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	public TitleTextView (Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse);
		// The colour is set after the appearance, so it overrides the appearance's text colour.
		setTextColor(context.getResources().getColor(R.color.car_city));
		setPadding(0, 0, Utils.dip2px(context, 15), 0);
	}
}
