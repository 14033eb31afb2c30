/*
 * Fills a polygon on a canvas, then outlines it with an anti-aliased stroke in the same color to
 * smooth its edges; both Paints are static, shared and recolored on each call.
 */
package com.lee.hanzibishun;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class DispHelper {
	static Paint paint = new Paint();
	static Paint paintStroke;

	static {
		paint.setStyle(Paint.Style.FILL);

		paintStroke = new Paint();
		paintStroke.setAntiAlias(true);
		paintStroke.setStyle(Paint.Style.STROKE);
	}

    public static void draw_polygon(Canvas canvas, int color, ArrayList<PointF> points) {
        canvas.save();
        paint.setColor(color);

        Path p = new Path();

        // Needs at least one point; close() joins the last point back to the first.
        PointF pt = points.get(0);
        p.moveTo(pt.x, pt.y);

        for (int i = 0; i < points.size(); ++i) {
            pt = points.get(i);
            p.lineTo(pt.x, pt.y);
        }

        p.close();
        canvas.drawPath(p, paint);

        paintStroke.setColor(color);
        canvas.drawPath(p, paintStroke);
        canvas.restore();
    }
}
