/*
 * A RelativeLayout with only the XML-inflation constructor; it adds no behaviour of its own.
 */
package com.ys.winner.space.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 我的申请/收藏列表的根布局
 */
public class SlidingFinishLayout extends RelativeLayout {

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
