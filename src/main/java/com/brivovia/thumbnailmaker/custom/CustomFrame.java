package com.brivovia.thumbnailmaker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editor's canvas: a FrameLayout as tall as it is wide, so the background, the watermark and
 * the export crop all work on a width x width square.
 */
public class CustomFrame extends FrameLayout {

    public CustomFrame(Context context) {
        super(context);
    }

    public CustomFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
