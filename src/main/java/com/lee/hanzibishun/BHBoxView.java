/*
 * Layout container whose child label bhbox_label switches between a highlight look (white text on
 * solid green) and its default look (the default text color on no background). The colors are
 * fixed in init, which both constructors call.
 */
package com.lee.hanzibishun;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvofen.R;

public class BHBoxView extends LinearLayout  {
	private int originalBackgroundColor;
	private int originalTextColor;
	private int backgroundColor;
	private int textColor;
		
	public BHBoxView(Context context) {
		super(context);
		init(context);
	}

	public BHBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context context) {
		originalTextColor = context.getResources().getColor(R.color.default_text_color);
		// Zero is a fully transparent ARGB color, so unhilight clears the label's background.
		originalBackgroundColor = 0;
		backgroundColor = Color.argb(0xff, 0x00, 0x80, 0x00);
		textColor = Color.WHITE;
	}

	public void hilight() {
		TextView bhbox_label = (TextView) findViewById(R.id.bhbox_label);
		bhbox_label.setTextColor(textColor);			
		bhbox_label.setBackgroundColor(backgroundColor);
	}

	public void unhilight() {
		TextView bhbox_label = (TextView) findViewById(R.id.bhbox_label);
		bhbox_label.setTextColor(originalTextColor);
		bhbox_label.setBackgroundColor(originalBackgroundColor);
	}
	
}
