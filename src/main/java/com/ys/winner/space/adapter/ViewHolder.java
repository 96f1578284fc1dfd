/*
 * Caches the child views of one inflated list row. ViewHolder.get either inflates a new row and
 * tags it with its holder or recovers the holder from a recycled row's tag; getView looks a child
 * up by id on first request and keeps what it finds in a SparseArray keyed by id.
 */
package com.ys.winner.space.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表行的控件缓存
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        // attachToRoot false: the parent supplies layout params, but the list itself adds the row.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 复用convertView上的ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled view is assumed to have been built here, so its tag is this class.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过id取控件，取过的缓存起来
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 通过Universal Image Loader加载网络图片
     */
    public ViewHolder setImageByUrl(ImageView view, String url) {
        // Takes the ImageView itself rather than an id, so it bypasses the view cache.
        ImageLoader.getInstance().displayImage(url, view);
        return this;
    }
}
