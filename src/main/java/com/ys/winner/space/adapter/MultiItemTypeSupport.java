/*
 * Per-position callbacks choosing a layout id and view type, plus the type count.
 */
package com.ys.winner.space.adapter;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
