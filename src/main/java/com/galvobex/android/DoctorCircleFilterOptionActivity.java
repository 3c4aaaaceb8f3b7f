/*
 * Presents the doctor-circle filter layout as a bottom window sized to its content. initLayout
 * runs after the content view is set, because it must find and measure filter_parent_ll before it
 * changes the window attributes.
 */
package com.galvobex.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;

/**
 * 医生圈筛选选项选择页面
 *
 */
public class DoctorCircleFilterOptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_doctor_cricle_filter);
        ViewUtils.inject(this);
        this.initLayout();
    }

    /** 初始化页面 */
    private void initLayout() {

        // 获取屏幕分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 获取布局
        View view = findViewById(R.id.filter_parent_ll);
        // 获取宽和高MeasureSpec对象
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // These specs are unconstrained, so the measured height is the height the layout wants at
        // its natural width, not at the final window width.
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 计算控件尺寸
        view.measure(w, h);
        // 布局高度
        int height = view.getMeasuredHeight();


        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = height;
        // The width is 0.9 of the screen width; 720 pixels gives 648. The 0.4 dim amount applies
        // to content behind the window.
        p.width = (int) (dm.widthPixels * 0.9);
        p.alpha = 1.0f;
        p.dimAmount = 0.4f;


        getWindow().setAttributes(p);

        // 居底
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
