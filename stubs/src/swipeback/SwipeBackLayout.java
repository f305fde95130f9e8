// The app's swipe-back layout (its own copy of a small library, rewritten): a FrameLayout around an activity's content that, when the gesture is on, follows a drag from the tracked edge and finishes the activity past a threshold.
package swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Its first child is the content that moves. Dragging starts from within 20dp of a tracked edge
 * and moves the content with the finger (left edge: to the right; right edge: to the left; bottom
 * edge: up). Released past 30% of the width (or height), the activity finishes; otherwise the
 * content goes back. The activity is the layout's context (SwipeBackActivityHelper creates it so).
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	public static final int EDGE_BOTTOM = 8;
	public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

	private static final int EDGE_SIZE_DP = 20;
	private static final float FINISH_FRACTION = 0.3f;

	private final int edgeSize;
	private final int touchSlop;
	private boolean enabled = true;
	private int edgeFlags = EDGE_LEFT;
	/** Tracked edges the current touch started on (0: none). */
	private int touchedEdges;
	/** The edge being dragged from (0: not dragging). */
	private int dragEdge;
	private float downX;
	private float downY;

	public SwipeBackLayout(Context context) {
		super(context);
		edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Turns the drag-to-finish gesture on or off. */
	public void setEnableGesture(boolean enable) {
		enabled = enable;
		if (!enable) {
			settle(false);
		}
	}

	/** Which edges a drag may start from: a mix of EDGE_LEFT, EDGE_RIGHT and EDGE_BOTTOM. */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	/** Slides the content out past the tracked edge and finishes the activity. */
	public void scrollToFinishActivity() {
		if ((edgeFlags & EDGE_LEFT) != 0) {
			slideOut(EDGE_LEFT);
		} else if ((edgeFlags & EDGE_RIGHT) != 0) {
			slideOut(EDGE_RIGHT);
		} else if ((edgeFlags & EDGE_BOTTOM) != 0) {
			slideOut(EDGE_BOTTOM);
		}
		finishActivity();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enabled || getContent() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragEdge == 0) {
				touchedEdges = 0;
			}
			break;
		}
		return dragEdge != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enabled || getContent() == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch: keep it if it starts on a tracked edge.
			startTouch(ev);
			return touchedEdges != 0;
		case MotionEvent.ACTION_MOVE:
			if (dragEdge == 0) {
				checkDragStart(ev);
			}
			if (dragEdge != 0) {
				follow(ev);
			}
			return touchedEdges != 0;
		case MotionEvent.ACTION_UP:
			if (dragEdge != 0) {
				follow(ev);
				settle(passedThreshold());
			}
			touchedEdges = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			settle(false);
			touchedEdges = 0;
			return true;
		default:
			return touchedEdges != 0;
		}
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragEdge = 0;
		int edges = 0;
		if (downX <= edgeSize) {
			edges |= EDGE_LEFT;
		}
		if (downX >= getWidth() - edgeSize) {
			edges |= EDGE_RIGHT;
		}
		if (downY >= getHeight() - edgeSize) {
			edges |= EDGE_BOTTOM;
		}
		touchedEdges = edges & edgeFlags;
	}

	/** Starts dragging once the finger has moved past the touch slop away from a touched edge. */
	private void checkDragStart(MotionEvent ev) {
		if (touchedEdges == 0 || dragEdge != 0) {
			return;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		boolean across = Math.abs(dx) > Math.abs(dy);
		if ((touchedEdges & EDGE_LEFT) != 0 && across && dx > touchSlop) {
			dragEdge = EDGE_LEFT;
		} else if ((touchedEdges & EDGE_RIGHT) != 0 && across && -dx > touchSlop) {
			dragEdge = EDGE_RIGHT;
		} else if ((touchedEdges & EDGE_BOTTOM) != 0 && !across && -dy > touchSlop) {
			dragEdge = EDGE_BOTTOM;
		}
		if (dragEdge != 0 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Moves the content with the finger, within the layout. */
	private void follow(MotionEvent ev) {
		View content = getContent();
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (dragEdge == EDGE_LEFT) {
			content.setTranslationX(Math.max(0, Math.min(dx, getWidth())));
		} else if (dragEdge == EDGE_RIGHT) {
			content.setTranslationX(Math.min(0, Math.max(dx, -getWidth())));
		} else if (dragEdge == EDGE_BOTTOM) {
			content.setTranslationY(Math.min(0, Math.max(dy, -getHeight())));
		}
	}

	private boolean passedThreshold() {
		View content = getContent();
		if (dragEdge == EDGE_BOTTOM) {
			return getHeight() > 0 && -content.getTranslationY() > getHeight() * FINISH_FRACTION;
		}
		return getWidth() > 0 && Math.abs(content.getTranslationX()) > getWidth() * FINISH_FRACTION;
	}

	/** Ends a drag: finishes the activity, or puts the content back. */
	private void settle(boolean finish) {
		int edge = dragEdge;
		dragEdge = 0;
		if (finish) {
			slideOut(edge);
			finishActivity();
			return;
		}
		View content = getContent();
		if (content != null) {
			content.setTranslationX(0);
			content.setTranslationY(0);
		}
	}

	/** Moves the content wholly out of the layout past the given edge. */
	private void slideOut(int edge) {
		View content = getContent();
		if (content == null) {
			return;
		}
		if (edge == EDGE_LEFT) {
			content.setTranslationX(getWidth());
		} else if (edge == EDGE_RIGHT) {
			content.setTranslationX(-getWidth());
		} else if (edge == EDGE_BOTTOM) {
			content.setTranslationY(-getHeight());
		}
	}

	private void finishActivity() {
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}
}
