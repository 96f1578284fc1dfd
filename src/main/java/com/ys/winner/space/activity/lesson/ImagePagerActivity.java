/*
 * Pages through an array of image URLs handed in by Intent, one image at a time starting from a
 * given index, with a page counter above it. Each tap on the image advances mIndex and redraws
 * through showPage; at the last page a toast replaces the advance.
 */
package com.ys.winner.space.activity.lesson;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;

/**
 * PPT课程的图片浏览，点击图片看下一页
 */
public class ImagePagerActivity extends BaseActivity {
    private AppCompatDelegate delegate;

    @ViewInject(R.id.pager_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.pager_img)
    private ImageView mImageView;
    @ViewInject(R.id.pager_index)
    private TextView mIndexText;

    private String[] mUrls;
    /**
     * Zero-based position in mUrls; the counter shows it plus one.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);

        mUrls = getIntent().getStringArrayExtra("image_urls");
        // 课程详情还没返回时没有图片地址
        if (mUrls == null) {
            // An empty array instead of null lets showPage and the tap handler use length without
            // null checks.
            mUrls = new String[0];
        }
        mIndex = getIntent().getIntExtra("image_index", 0);
        showPage();
    }

    /**
     * 显示当前页和"第几页/总页数"
     */
    private void showPage() {
        // With no URLs nothing is loaded and the counter reads 0/0.
        if (mUrls.length == 0) {
            mIndexText.setText("0/0");
            return;
        }
        // Example: index 0 of 5 URLs shows 1/5.
        mIndexText.setText((mIndex + 1) + "/" + mUrls.length);
        ImageLoader.getInstance().displayImage(mUrls[mIndex], mImageView);
    }

    @OnClick({R.id.pager_back, R.id.pager_img})
    public void OnClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.pager_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            //下一页
            case R.id.pager_img:
                // With 5 URLs the last index is 4: from 3 a tap moves to 4 and shows 5/5, from 4
                // it only toasts. With 0 URLs the bound is -1, so every tap toasts.
                if (mIndex < mUrls.length - 1) {
                    mIndex++;
                    showPage();
                } else {
                    showToast("已经是最后一页了");
                }
                break;
            default:
                break;
        }
    }
}
