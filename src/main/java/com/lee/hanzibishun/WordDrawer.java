/*
 * Renders a DispWord into an offscreen ARGB bitmap through a Canvas whose matrix scales the word's
 * bounding box by scale and centers it in the bitmap. init rebuilds that canvas and matrix
 * whenever the word, scale or pixels are reset, and does nothing while the word or bitmap is null.
 * The drawing methods pass this prepared canvas to the word's own routines, so callers work in
 * word coordinates. merge_bitmap and draw_to_bitmap copy whole bitmaps to combine layers.
 */
package com.lee.hanzibishun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class WordDrawer  {
	
	protected Bitmap memoryBitmap;
	
	protected Canvas canvas;
	
	protected DispWord word;
	
	protected Matrix matrix;
	
	protected float scale;

	//======================================================================
	public WordDrawer(int width_, int height_, DispWord word_, float scale_) {
	
		memoryBitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.ARGB_8888);
		
		word = word_;		
		scale = scale_;
		
		
		init();
	}
	
	//======================================================================
	public WordDrawer(Bitmap b, DispWord word_, float scale_) {
		memoryBitmap = b;		
		word = word_;		
		scale = scale_;		
		init();
	}
	
	
	/**
	 * Null until init has run with both a word and a bitmap; preparecanvas hands back its own
	 * copy.
	 */
	public Matrix matrix(){return matrix;}	
	public Bitmap bitmap(){return memoryBitmap;}
	public Canvas canvas(){	return canvas;}


	//======================================================================
	public void clear(int color) {
		// clears every pixel, transparent ones included
		memoryBitmap.eraseColor(color);
		
		// A new canvas is needed because preparecanvas concatenates onto the canvas; reusing the
		// old one would stack the transform again.
		init();
	}//==================================================================
	

	//================================================================
	public void merge_bitmap(WordDrawer bmp) {
	 
		// Drawn through this drawer's canvas, so the word matrix set in init also applies to the
		// other bitmap.
		canvas.drawBitmap( bmp.bitmap(),0.0f,0.0f,null);
		      
	}//----------------------------------------------------------------


	//================================================================
	public void draw_to_bitmap(Bitmap bmp) {
	 
		// A fresh Canvas has the identity matrix, so the pixels land one to one at the target's
		// top-left corner.
		new Canvas(bmp).drawBitmap( memoryBitmap,0.0f,0.0f,null);
		      
	}//----------------------------------------------------------------
	
	


	//================================================================
	public boolean show_next_slice(int blockindex,int milisleap,boolean big_pen,PointF hit) {
		  
		// With no word, nothing is drawn and true is returned.
		if( word==null  ) return true;		
		if(!(scale>0 && memoryBitmap!=null && word!=null) ) assert(false);		
		return word.show_next_slice(canvas,blockindex,milisleap,big_pen,hit);
		
		      
	}//----------------------------------------------------------------

	
	
	//================================================================
	public void draw_matts(int alpha) {
	 
		word.draw_matts(canvas,alpha);
		      
	}//----------------------------------------------------------------
	
	//================================================================
	public void draw_center_line_for_current_block( int width) {
	 
		if(word!=null)
			word.draw_center_line_for_current_block(canvas, width);
		      
	}//----------------------------------------------------------------
	
	//================================================================
	public void draw_bushou(int bushou_idx) {
	 
		word.draw_bushou(canvas,bushou_idx);
		      
	}//----------------------------------------------------------------
	

	//----------------------------
	public void draw_backgroundword(int index,int alpha,int txtcolor) {

		// With no word, nothing is drawn.
		if(word==null  ) return ;
		if(!(scale>0 && memoryBitmap!=null && word!=null) ) assert(false);		
		 
		word.draw(index,canvas,alpha,txtcolor);
		      
	}//----------------------------------------------------------------
	
	//----------------------------
	public void draw_backgroundword(int alpha,int txtcolor) {
		if(word==null  ) return ;
		if(!(scale>0 && memoryBitmap!=null && word!=null) ) assert(false);		
		word.draw(canvas,alpha,txtcolor);
		      
	}//----------------------------------------------------------------





	public void setword(DispWord w){	

		 word = w;
		 // Rebuilds the canvas and matrix so the new word's bounding box decides the centering.
		 init();
	 
	}
 
	public void setscale(float s){	 
		scale = s;
		// Without this the old matrix would keep the previous scale.
		init();		 
	}
	
	 void init() {
		
		// On early return canvas and matrix keep their earlier values, or stay null.
		if(word==null || memoryBitmap==null ) return;
		
		canvas = new Canvas(memoryBitmap);
		
		RectF canvasRect = new RectF(0, 0, 
				memoryBitmap.getWidth(), memoryBitmap.getHeight() );
	
		RectF wordBounds = new RectF(word.bounding_box());
		matrix = preparecanvas(canvas, canvasRect,wordBounds, scale );	
		
	}
	
	
	//================================================================================
	// scales the word and centers it on the canvas
	Matrix preparecanvas(Canvas canvas, RectF canvasRect, RectF wordBounds, float scaleFactor) {
		

		// Example: a 200x200 bitmap has its center at (100,100); word bounds 0..50 center at
		// (25,25); with scale 2 that center maps to (50,50), so the translation is (50,50) and
		// each point p becomes 2p+50, putting the word at 50..150, centered.
		PointF canvasCenter = new PointF( canvasRect.centerX(), canvasRect.centerY() );
		PointF wordCenter = new PointF(wordBounds.centerX(), wordBounds.centerY() );
		
		Matrix mScale = new Matrix();
		mScale.setScale(scaleFactor, scaleFactor);
		PointF wcenter= transform_point( wordCenter,mScale);

		Matrix mTranslate = new Matrix();
		mTranslate.setTranslate(canvasCenter.x - wcenter.x ,
				canvasCenter.y - wcenter.y );
	
		Matrix matrix = new Matrix();
		// setConcat(mTranslate, mScale) applies the scale first and the translation second,
		// matching the scaled center computed above.
		matrix.setConcat(mTranslate,mScale);
		
		// The canvas from init starts with the identity matrix, so after this its matrix equals
		// this one.
		canvas.concat(matrix);
		return new Matrix(matrix);
	}


	//------------------------------------------------------------------------
	public  PointF transform_point(PointF pt,Matrix matrix) {

		float[] pts = new float[2];			
		pts[0] = pt.x;	pts[1] = pt.y;	    
		// mapPoints rewrites the array in place, so the two-element array goes in as x, y and
		// comes back transformed.
		matrix.mapPoints(pts);			
		return new PointF(pts[0],pts[1]);
	}
	
}
