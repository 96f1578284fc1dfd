// Stand-in for the support library's SwipeRefreshLayout (support-v4): a FrameLayout around one content view;
// a downward drag while the content is at its top calls the OnRefreshListener; a small ProgressBar shows refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar progress;
    private final float distance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean fired;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        distance = 64 * getResources().getDisplayMetrics().density;
        // A plain indeterminate ProgressBar replaces the real layout's circular spinner, which
        // follows the finger down.
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean contentCanScrollUp() {
        View content = getChildAt(0);
        return content != null && content != progress && content.canScrollVertically(-1);
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                fired = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Here onRefresh fires mid-drag once the finger passes 64dp; the real layout
                // starts refreshing only when the finger is lifted past its trigger point.
                if (!fired && !refreshing && ev.getY() - downY > distance && !contentCanScrollUp()) {
                    fired = true;
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                }
                break;
        }
        return fired;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // a list without nested scrolling must not keep this layout from seeing the drag
        View content = getChildAt(0);
        if (content != null && !content.isNestedScrollingEnabled()) return;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }
}
