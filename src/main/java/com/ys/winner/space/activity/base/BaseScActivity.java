package com.ys.winner.space.activity.base;

/**
 * 欢迎页和三个主界面的基类，与BaseActivity相同
 */
public class BaseScActivity extends BaseActivity {
}
