// The app's swipe-back library: puts an activity's content into a SwipeBackLayout (built in code) so it can be dragged away.
package swipeback.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import swipeback.SwipeBackLayout;

/**
 * Call onActivityCreate() from the activity's onCreate and onPostCreate() from its onPostCreate
 * (after super, when the window's views exist). The window's own background moves onto the
 * content, and the window turns transparent behind it, so that what a drag uncovers is not the
 * activity's own background.
 */
public class SwipeBackActivityHelper {

	private final Activity activity;
	private SwipeBackLayout swipeBackLayout;
	private Drawable windowBackground;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreate() {
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		windowBackground = a.getDrawable(0);
		a.recycle();
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		swipeBackLayout = new SwipeBackLayout(activity);
	}

	/** Moves the decor view's first child into the SwipeBackLayout and puts the layout in its place. */
	public void onPostCreate() {
		if (swipeBackLayout == null || swipeBackLayout.getParent() != null) {
			return;
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (decor.getChildCount() == 0) {
			return;
		}
		View content = decor.getChildAt(0);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		if (content.getBackground() == null && windowBackground != null) {
			content.setBackground(windowBackground);
		}
		decor.removeView(content);
		swipeBackLayout.addView(content, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		decor.addView(swipeBackLayout, 0, params != null ? params : new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Looks the id up in the SwipeBackLayout (the activity's content). */
	public View findViewById(int id) {
		return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
