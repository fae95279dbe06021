/*
 * Fixes the setup order for subclasses: views are set up before data loads, and listeners attach
 * last.
 */
package com.mivora.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.simple.eventbus.EventBus;

/**
 * Activity 基类：onCreate 中依次调用 setContentView()、initViews()、initData()、initEvents()
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initViews();
        initData();
        initEvents();
    }

    /**
     * 设置布局（可在此注册 EventBus、读取 Intent 参数）
     */
    protected abstract void setContentView();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 设置监听
     */
    protected abstract void initEvents();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus, matching a registration that
        // subclasses may make during setup.
        EventBus.getDefault().unregister(this);
    }
}
