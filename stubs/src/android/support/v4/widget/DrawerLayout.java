// Stand-in for the support library's DrawerLayout (support-v4): a FrameLayout whose layout_gravity="start"
// child is the drawer; it starts hidden, open/closeDrawer show and hide it, and it is drawn (and touched) on top.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer();
        if (drawer != null) {
            drawer.setClickable(true);
            // children with a Z are drawn and touched by Z first: lift the drawer above the content
            drawer.setElevation(10 * getResources().getDisplayMetrics().density);
            drawer.setVisibility(GONE);
        }
    }

    private int drawerIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY
                    && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                return i;
            }
        }
        return -1;
    }

    private View findDrawer() {
        int index = drawerIndex();
        return index < 0 ? null : getChildAt(index);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int drawer = drawerIndex();
        if (drawer < 0) return i;
        if (i == childCount - 1) return drawer;
        return i >= drawer ? i + 1 : i;
    }

    /**
     * The gravity is ignored and the drawer just appears, unlike the support DrawerLayout, which
     * slides in the drawer matching that gravity.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer();
        if (drawer != null) drawer.setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer();
        if (drawer != null) drawer.setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer();
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }
}
