/*
 * A bottom-sheet style popup that shares one ShareBean to WeChat or Weibo through ShareSDK. The
 * caller constructs it with the two links, calls initShareParams and optionally
 * setPlatformActionListener, then calls showShareWindow to build the content and shows the window
 * itself. A tap on a platform row builds ShareParams from the bean plus that platform's link and
 * hands them to a new Platform instance. Only the cancel row dismisses the window.
 */
package com.ys.winner.space.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.ys.winner.space.R;
import com.ys.winner.space.bean.ShareBean;

/**
 * 分享弹窗：微信、微博、取消
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used both to inflate the layout and to create each Platform when a row is tapped.
     */
    private Context context;
    /**
     * 微信和微博各自的分享链接
     */
    private String weChatUrl;
    private String weiboUrl;
    /**
     * Null until initShareParams runs; share reads it, so the params must be set before any
     * platform row is tapped.
     */
    private ShareBean shareBean;
    /**
     * Passed to each Platform so the caller hears the share result; it stays null if never set.
     */
    private PlatformActionListener platformActionListener;

    /**
     * Only stores the values: the window has no content until showShareWindow runs.
     */
    public SharePopupWindow(Context context, String weChatUrl, String weiboUrl) {
        this.context = context;
        this.weChatUrl = weChatUrl;
        this.weiboUrl = weiboUrl;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * 要分享的标题、内容和图片
     */
    public void initShareParams(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * 准备弹窗内容，之后由调用方showAtLocation显示
     */
    public void showShareWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_popup, null);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_weibo).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        // The click listeners are attached to this view before it becomes the content, so the
        // three rows work as soon as the window is shown.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时点外面和返回键才能关闭弹窗
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                // Each tap creates a fresh Platform object; sharing leaves the window open.
                share(new Wechat(context), weChatUrl);
                break;
            case R.id.share_weibo:
                share(new SinaWeibo(context), weiboUrl);
                break;
            case R.id.share_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到指定平台，结果回调给监听器
     */
    private void share(Platform platform, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Title, text and image come from the shared bean, while the URL is whichever of the two
        // links the tapped row chose.
        sp.setTitle(shareBean.getTitle());
        sp.setText(shareBean.getText());
        sp.setImageUrl(shareBean.getImageUrl());
        sp.setUrl(url);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
