package com.valvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the bitmaps that WordDrawer paints (the word, a stroke box, the radical).
 */
public class RenderView extends ImageView {

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
