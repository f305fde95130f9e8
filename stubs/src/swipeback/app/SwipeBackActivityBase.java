// The app's swipe-back library: what an activity with a SwipeBackLayout offers.
package swipeback.app;

import swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {

	SwipeBackLayout getSwipeBackLayout();

	/** Turns the drag-to-finish gesture on or off. */
	void setSwipeBackEnable(boolean enable);

	/** Slides the activity away and finishes it. */
	void scrollToFinishActivity();
}
