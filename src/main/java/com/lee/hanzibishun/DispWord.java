/*
 * A whole character: its strokes as DispItems, its readings and its bounding box, filled through
 * the ndkAdd and ndkSet methods. It draws the full character, only the flagged strokes, a guide
 * square with dashed center lines placed on the bounding box, and the current stroke's guide line.
 * show_next_slice animates stroke by stroke with currentBhItemIndex as the cursor. It tells an
 * optional delegate when a stroke finishes and, on taps, which stroke is being drawn.
 * reset_animation rewinds the cursors at every level so the animation can replay.
 */
package com.lee.hanzibishun;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public class DispWord {
    /**
     * one_bh_drawn_ended gets the index of the next stroke and whether a swipe ended the stroke;
     * start_draw_bh gets the current stroke index after each tap step.
     */
    public interface DispWordDelegate {
        public void one_bh_drawn_ended(int slice_idx, boolean is_turn);
        public void start_draw_bh(int bh_index);
    }

    private Paint paintBound;
    private Paint paintDashLine;
    /**
     * Index of the stroke being animated or given a guide line; mBhItems.size() means the
     * animation is done.
     */
    public int currentBhItemIndex = 0;

    public DispWordDelegate delegate = null;
    public ArrayList<DispItem> mBhItems = new ArrayList<DispItem>();

    protected ArrayList<String> mDuyinList = new ArrayList<String>();
    protected RectF mBoundingBox = new RectF();

    public int m_code = 0;

    public DispWord() {        
        paintDashLine = new Paint();
        paintDashLine.setStrokeCap(Paint.Cap.SQUARE);
        // Dashes 10 units long with 5-unit gaps.
        paintDashLine.setPathEffect(new DashPathEffect(new float[] {10, 5}, 0));
        paintDashLine.setStyle(Paint.Style.STROKE);
        paintDashLine.setAntiAlias(false);

        paintBound = new Paint();
        paintBound.setStrokeCap(Paint.Cap.SQUARE);
        paintBound.setStrokeWidth(2);
        paintBound.setStyle(Paint.Style.STROKE);
        paintBound.setAntiAlias(false);
    }

    public RectF bounding_box() {
        return mBoundingBox;
    }

    // the last argument is used as the fill color
    public void draw(int square_size, Canvas canvas, int cov_x, int cov_y) {
        draw_full_word(canvas, cov_y);
    }
    public void draw(Canvas canvas, int cov_x, int cov_y) {
        draw_full_word(canvas, cov_y);
    }
    public void draw_bushou(Canvas canvas, int color) {
        Iterator<DispItem> it = mBhItems.iterator();
        while (it.hasNext()) {
            DispItem item = it.next();
            if (item.m_is_stroke_part != 0) {
                item.draw(canvas, color);
            }
        }
    }

    /**
     * An out-of-range index, including the one past the last stroke, draws nothing.
     */
    public void draw_center_line_for_current_block(Canvas canvas, int color) {
        if (currentBhItemIndex >= 0 && currentBhItemIndex < mBhItems.size()) {
            mBhItems.get(currentBhItemIndex).draw_center_line(canvas, color);
        }
    }

    public void draw_full_word(Canvas canvas, int color) {
        canvas.save();
        Iterator<DispItem> it = mBhItems.iterator();
        while (it.hasNext()) {
            it.next().draw(canvas, color);
        }
        canvas.restore();
    }

    public void draw_matts(Canvas canvas, int color) {
        canvas.save();

        // The square is a fixed 160 units wide (twice MATTS_HALF_SIZE) around the box center,
        // whatever the box's own size.
        PointF center = new PointF(mBoundingBox.centerX(), mBoundingBox.centerY());

        paintDashLine.setColor(color);
        RectF drawDashRect = new RectF(center.x - ConstDefine.MATTS_HALF_SIZE,
            center.y - ConstDefine.MATTS_HALF_SIZE,
            center.x + ConstDefine.MATTS_HALF_SIZE,
            center.y + ConstDefine.MATTS_HALF_SIZE);

        // Dashed horizontal and vertical center lines first, then the solid border.
        canvas.drawLine(drawDashRect.left, drawDashRect.centerY(), drawDashRect.right, drawDashRect.centerY(), paintDashLine);
        canvas.drawLine(drawDashRect.centerX(), drawDashRect.top, drawDashRect.centerX(), drawDashRect.bottom, paintDashLine);

        paintBound.setColor(color);
        canvas.drawLine(drawDashRect.left, drawDashRect.top, drawDashRect.right, drawDashRect.top, paintBound);
        canvas.drawLine(drawDashRect.right, drawDashRect.top, drawDashRect.right, drawDashRect.bottom, paintBound);
        canvas.drawLine(drawDashRect.right, drawDashRect.bottom, drawDashRect.left, drawDashRect.bottom, paintBound);
        canvas.drawLine(drawDashRect.left, drawDashRect.bottom, drawDashRect.left, drawDashRect.top, paintBound);

        canvas.restore();
    }

    public ArrayList<String> duyin_list() {
        return mDuyinList;
    }

    /**
     * Moves the cursor without drawing, so draw_center_line_for_current_block then targets the
     * next stroke.
     */
    public void increase_bh_item_index() {
        ++currentBhItemIndex;
    }

    public void ndkAddDuYin(String item) {
        mDuyinList.add(item);
    }

    public void ndkAddItem(DispItem item) {
        mBhItems.add(item);
    }

    public void ndkSetBoundingBox(float left, float top, float right, float  bottom) {
        mBoundingBox.set(left, top, right, bottom);
    }

    /**
     * Rewinds strokes and their blocks so the next show_next_slice starts at stroke 0, slice 0.
     */
    public void reset_animation() {
        currentBhItemIndex = 0;
        Iterator<DispItem> it = mBhItems.iterator();
        while (it.hasNext()) {
            DispItem item = it.next();
            item.reset_animation();
        }
    }

    /**
     * Returns false only when no stroke is left; a true result does not mean anything was drawn.
     */
    public boolean show_next_slice(Canvas canvas, int color, int back_color, boolean is_swipe, PointF touch_point) {
        boolean ret;

        if (currentBhItemIndex < 0 || currentBhItemIndex >= mBhItems.size()) {
            ret = false;
        } else {
            DispItem item = mBhItems.get(currentBhItemIndex);
            // The cursor moves before the delegate is told, so finishing stroke 0 reports 1, and
            // finishing the last stroke reports mBhItems.size().
            if (!item.show_next_slice(canvas, color, back_color, is_swipe, touch_point)) {
                ++currentBhItemIndex;
                if (delegate != null) {
                    delegate.one_bh_drawn_ended(currentBhItemIndex, is_swipe);
                }
            }
            // On taps this fires on every step, including one that just ended a stroke, carrying
            // the possibly advanced index.
            if (delegate != null && !is_swipe) {
                delegate.start_draw_bh(currentBhItemIndex);
            }

            ret = true;
        }

        return ret;
    }

    public boolean slice_turn_completed() {
        return currentBhItemIndex >= mBhItems.size();
    }
}
