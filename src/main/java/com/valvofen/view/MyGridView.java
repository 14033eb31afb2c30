package com.valvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The book grid of a grade tab and of a shelf page.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
