/*
 * Collects points in order; points() returns the live list, so later additions show through.
 */
package com.lee.hanzibishun;

import android.graphics.PointF;

import java.util.ArrayList;

public class MPolygon {
	protected ArrayList<PointF> points = new ArrayList<PointF>();


	public void ndkAddPoint(float x, float y) {
		points.add(new PointF(x,y) );
	}
	
	public ArrayList<PointF> points(){ 
		return points;
	} 
	
}
