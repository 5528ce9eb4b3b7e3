/*
 * ListView that measures itself with an AT_MOST height far larger than any screen, so its height
 * fits all of its rows instead of scrolling.
 */
package com.lantera.pusher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 展开全部条目的ListView，可放在ScrollView或另一个列表中
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the value inside MeasureSpec's 30-bit size field, because the
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
