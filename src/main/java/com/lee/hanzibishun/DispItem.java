/*
 * One stroke of a character, made of blocks added through ndkAddItemBlock. It draws all blocks at
 * once, or animates them block by block through show_next_slice with currentBlockIndex as the
 * cursor. It also draws a guide line along the blocks' trimmed center points, ending in an
 * arrowhead whose lines come from the native reader. The guide points and arrow are computed on
 * the first draw_center_line call and cached in refinedCenterLinePoints and the arrow arrays.
 */
package com.lee.hanzibishun;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

public class DispItem
{
    ArrayList<PointF> refinedCenterLinePoints = new ArrayList<PointF>();

    /**
     * Endpoints of the two arrowhead lines, filled from the native result in
     * prepare_center_line_points.
     */
    PointF arrow1[] = new PointF[2];
    PointF arrow2[] = new PointF[2];

    /**
     * Nonzero flags strokes that animate in stroke_color instead of color and that
     * DispWord.draw_bushou draws.
     */
    public int m_is_stroke_part = 0;

    protected ArrayList<DispItemBlock> mItemBlocks = new ArrayList<DispItemBlock>();
    /**
     * Index of the block being animated; reaching mItemBlocks.size() means the stroke is complete.
     */
    int currentBlockIndex;

    public DispItem() {
        arrow1[0] = new PointF();
        arrow1[1] = new PointF();
        arrow2[0] = new PointF();
        arrow2[1] = new PointF();
    }

    /**
     * Concatenates each block's center points after dropping skip_pt_num points at the start and
     * skip_pt_num_end - 1 at the end; with the constants a middle block loses 3 at each end.
     */
    private void prepare_center_line_points() {
        if (refinedCenterLinePoints.size() > 0) {
            refinedCenterLinePoints.clear();
        }

        Iterator<DispItemBlock> it = mItemBlocks.iterator();
        int idx = 0;
        while (it.hasNext()) {
            DispItemBlock block = it.next();
            ArrayList<PointF> ps = block.center_line_points();
            // An empty block is skipped but still counted, since the last-block test below
            // compares idx with the total block count.
            if (ps.size() == 0) {
                ++idx;
                continue;
            }

            int skip_pt_num = ConstDefine.SKIP_POINTS_NUMBER - 1;
            int skip_pt_num_end = ConstDefine.SKIP_POINTS_NUMBER;
            // The first block drops nothing at its start (2 - 2 = 0); the last block keeps up to
            // index size - 2, dropping one point at its end.
            if (idx == 0) {
                skip_pt_num = ConstDefine.SKIP_POINTS_NUMBER_ON_BE - 2;
            }
            if (idx == mItemBlocks.size() - 1) {
                skip_pt_num_end = ConstDefine.SKIP_POINTS_NUMBER_ON_BE;
            }

            // too few points: keep only the middle ones
            if (skip_pt_num + skip_pt_num_end + 2 >= ps.size()) {
                // Example: a middle block with 6 points gives 3 + 4 + 2 >= 6, so skip becomes 2
                // and end 4, and the loop keeps only index 2.
                skip_pt_num = ps.size() / 2 - 1;
                skip_pt_num_end = ps.size() / 2 + 1;

                // For a single point, skip -1 clamps to 0 and end 1 clamps to max(1, 0) = 1, so i
                // runs 0..0 and the point is kept.
                if (skip_pt_num < 0) {
                    skip_pt_num = 0;
                }
                if (skip_pt_num_end >= ps.size()) {
                    skip_pt_num_end = Math.max(1, ps.size() - 1);
                }
            }

            for (int i = skip_pt_num; i <= ps.size() - skip_pt_num_end; ++i) {
                refinedCenterLinePoints.add(ps.get(i));
            }

            ++idx;
        }

        // The arrow is aimed along the final stretch, from the third-last point (the second-last
        // when only two exist) to the last point; the native call returns eight floats, two
        // endpoints per arrow line.
        if (refinedCenterLinePoints.size() > 1) {
            PointF after_pt = refinedCenterLinePoints.get(refinedCenterLinePoints.size() - 2);
            PointF before_pt = refinedCenterLinePoints.get(refinedCenterLinePoints.size() - 1);

            if (refinedCenterLinePoints.size() > 2) {
                after_pt = refinedCenterLinePoints.get(refinedCenterLinePoints.size() - 3);
            }

            float[] src = {after_pt.x, after_pt.y, before_pt.x, before_pt.y};
            // The shared reader is reused here; its native library is already loaded by its static
            // block.
            float[] dst = DispFileReader.newInstance(null).ndkCalcArrowTwoLines(src);
            arrow1[0].x = dst[0]; arrow1[0].y = dst[1];
            arrow1[1].x = dst[2]; arrow1[1].y = dst[3];
            arrow2[0].x = dst[4]; arrow2[0].y = dst[5];
            arrow2[1].x = dst[6]; arrow2[1].y = dst[7];
        }
    }

    public void draw(Canvas canvas, int color) {
        Iterator<DispItemBlock> it = mItemBlocks.iterator();
        while (it.hasNext()) {
            DispItemBlock block = it.next();
            block.draw(canvas, color);
        }
    }

    /**
     * The points are computed lazily; if a stroke yields no points at all, the computation runs
     * again on every call.
     */
    public void draw_center_line(Canvas canvas, int color) {
        if (refinedCenterLinePoints.size() == 0) {
            this.prepare_center_line_points();
        }

        // Fewer than two points form no segment, so neither the line nor the arrow is drawn.
        if (refinedCenterLinePoints.size() < 2) {
            return;
        }

        canvas.save();

        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(1);
        p.setAntiAlias(true);  // set anti alias so it smooths
        p.setStrokeJoin(Paint.Join.ROUND);    // set the join to round
        p.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too

        // prev starts at the first point, so the first drawLine has zero length and each later one
        // joins consecutive points.
        PointF prev = refinedCenterLinePoints.get(0);
        Iterator<PointF> it = refinedCenterLinePoints.iterator();
        while (it.hasNext()) {
            PointF pt = it.next();
            canvas.drawLine(prev.x, prev.y, pt.x, pt.y, p);
            prev = pt;
        }

        // Arrowhead: two lines that meet at arrow1[0].
        canvas.drawLine(arrow1[1].x, arrow1[1].y, arrow1[0].x, arrow1[0].y, p);
        canvas.drawLine(arrow1[0].x, arrow1[0].y, arrow2[1].x, arrow2[1].y, p);

        canvas.restore();
    }

    public void ndkAddItemBlock(DispItemBlock block) {
        mItemBlocks.add(block);
    }

    public void reset_animation() {
        currentBlockIndex = 0;
        Iterator<DispItemBlock> it = mItemBlocks.iterator();
        while (it.hasNext()) {
            DispItemBlock block = it.next();
            block.reset_animation();
        }
    }

    /**
     * Returns false only once every block is done or the cursor is out of range; DispWord uses
     * that false to move to its next stroke.
     */
    public boolean show_next_slice(Canvas canvas, int color, int stroke_color, boolean is_swipe, PointF touch_point) {
        boolean ret;

        if (currentBlockIndex >= mItemBlocks.size() || currentBlockIndex < 0) {
            ret = false;
        } else {
            DispItemBlock block = mItemBlocks.get(currentBlockIndex);

            int use_color = color;
            if (m_is_stroke_part != 0) {
                use_color = stroke_color;
            }

            // A swipe that does not advance also returns false; only a drawn-out block is left.
            if (!block.show_next_slice(canvas, use_color, is_swipe, touch_point)
                    && block.currentSliceIndex >= block.sliceList.size()) {
                ++currentBlockIndex;
            }

            // True even when a swipe drew nothing, so the caller keeps this stroke current.
            ret = true;
        }

        return ret;
    }

    public boolean slice_turn_completed() {
        return currentBlockIndex >= mItemBlocks.size();
    }
}
