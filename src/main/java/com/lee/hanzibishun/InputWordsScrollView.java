/*
 * Shows a set of word labels, highlights one at a time, and reports each choice to a delegate.
 * Touches enter through onTouchEvent, which feeds a gesture detector; a single tap-up is matched
 * to the child whose bounds contain the point, while tap_word picks a child by exact text. Both
 * paths end in hilight_label, which restores the previous label's saved colors before restyling
 * the new one, so at most one label looks selected. Every child must be a TextView whose tag holds
 * an Integer background color.
 */
package com.lee.hanzibishun;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvofen.R;

public	class InputWordsScrollView extends LinearLayout {

	GestureDetectorCompat gestureDetector;

	/**
	 * Host callback: wordTapped receives the text of each newly highlighted label, and hasOnTouch
	 * fires for every touch event this view handles, taps or not.
	 */
	public interface InputWordsScrollViewDelegate{
		public void wordTapped(final String word);

		public void hasOnTouch();
	}
	public InputWordsScrollViewDelegate delegateInput;
	
	/**
	 * The label currently marked, plus the colors it had before marking, kept so they can be put
	 * back when another label is chosen.
	 */
	TextView hilightedLabel;
	int labelDefaultBackgroundColor;
	int labelDefaultForegroundColor;

	public InputWordsScrollView(Context context) {
		super(context);
		init();
		 
	}//-----------------------------------------------------------------------
		
	//-----------------------------------------------------------------------
	public InputWordsScrollView(Context context,AttributeSet attset) {
		super(context, attset);
		init(); 
	}//-----------------------------------------------------------------------
	//=========================================================================	
	
	
	
	//=========================================================================	
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void tap_word(final String word){
		// Empty text selects nothing; otherwise the first child whose text equals the word exactly
		// is highlighted, and a word with no matching label changes nothing.
		if(word.length()>0){
			for (int itme = 0; itme < getChildCount(); itme++) {			
				TextView tv = (TextView)this.getChildAt(itme);
				String title = tv.getText().toString();
				if(title.compareTo(word)==0){
					hilight_label(tv);
					break;
				}
			}
		}
	}//========================================================================	

	
	//=========================================================================	
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void do_single_tap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView)this.getChildAt(i);
			// Child bounds are in this view's coordinates, the same space as the event's x and y,
			// so no conversion is needed; a tap between labels leaves the highlight as it was.
			RectF rect = new RectF(tv.getLeft(),tv.getTop(),
					tv.getRight(),tv.getBottom());
	
			if(rect.contains(x, y) ){
				hilight_label(tv);
				break;
			}
		}
	}//------------------------------------------------
	
	
	//------------------------------------------------------------------------
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void hilight_label( TextView tv){
		
		// On the first selection there is nothing to restore.
		if(hilightedLabel!=null){
			hilightedLabel.setBackgroundColor(labelDefaultBackgroundColor);
			hilightedLabel.setTextColor(labelDefaultForegroundColor);
		}
		hilightedLabel = tv;
		// the label's default background color is kept in its tag
		labelDefaultBackgroundColor = (int)hilightedLabel.getTag();
		// The colors are saved before restyling; reselecting the same label still works because
		// its colors were just restored above. Unboxing the tag throws if a child has no Integer
		// tag.
		labelDefaultForegroundColor = hilightedLabel.getCurrentTextColor();
		hilightedLabel.setTextColor(Color.argb(0xff, 0xde, 0xde, 0xde)  );
		hilightedLabel.setBackground(getResources().getDrawable(R.mipmap.write_select));
		// The delegate is told even when the tapped label was already highlighted.
		if(delegateInput!=null){
			delegateInput.wordTapped(hilightedLabel.getText().toString());
		}	
	}//========================================================================
	
	
	//================================================
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		//============================================
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
		public boolean onSingleTapUp(MotionEvent e) {	
			do_single_tap(e.getX(),e.getY() ) ;		
			// The return value is not used by onTouchEvent, which always returns true itself.
			return false;
		}
	}
	
		
	//================================================
	void init() {
		delegateInput = null;
		// Built in init because both constructors call it, so each instance gets a detector before
		// any touch arrives.
		gestureDetector = new GestureDetectorCompat(getContext(), new MyGestureListener() );	
	}
	

	@Override 
	public boolean onTouchEvent(MotionEvent event){ 
		// The result of the default handling is discarded.
		super.onTouchEvent(event);
		
		this.gestureDetector.onTouchEvent(event);
		
		if(delegateInput!=null){
			delegateInput.hasOnTouch();
		}
		
		// Returning true claims the gesture after ACTION_DOWN; otherwise the later ACTION_UP would
		// not reach the detector and single taps would never be seen.
		return true;   
	}
	
}
