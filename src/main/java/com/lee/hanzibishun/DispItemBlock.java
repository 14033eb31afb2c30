/*
 * One piece of a stroke, holding an outline polygon, the ordered slice polygons that make up its
 * animation, and center-line points used to match swipes, all filled through the ndkAdd methods. A
 * tap draws one slice; a swipe draws every slice up to the center point that calc_remote_index
 * matches to the finger. currentSliceIndex is the cursor, and DispItem reads it to decide when the
 * block is finished.
 */
package com.lee.hanzibishun;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

public class DispItemBlock
{
    /**
     * Next slice to draw; equals sliceList.size() once the block is fully shown.
     */
    int currentSliceIndex = 0;

    ArrayList<MPolygon> sliceList = new ArrayList<MPolygon>();
    ArrayList<PointF> mBlockPolygon = new ArrayList<PointF>();
    ArrayList<PointF> centerLinePoints = new ArrayList<PointF>();
    ArrayList<Integer> mPolylineDirection = new ArrayList<Integer>();

    public int m_revert_calc_direction = 0;

    protected static int SWIPE_MIN_LENGTH = 20;
    private boolean showNextSlice(Canvas canvas, int color, boolean is_swipe, PointF touch_point) {
        boolean ret;

        if (currentSliceIndex < 0 || currentSliceIndex >= sliceList.size()) {
            ret = false;
        } else {
            if (!is_swipe) { //not swipe, draw next slice
                DispHelper.draw_polygon(canvas, color, sliceList.get(currentSliceIndex).points());
                currentSliceIndex++;
                ret = true;
            } else {
                // Slice indices double as center-point indices here.
                int last_idx =  this.calc_remote_index(currentSliceIndex, touch_point);
                // -1 (touch too close or nothing matched) is always below the cursor, so such a
                // swipe draws nothing and returns false.
                if (last_idx < currentSliceIndex) {
                    ret = false;
                } else {
                    // Draws from the cursor through last_idx inclusive; last_idx is
                    // sliceList.size() - 1 when the arrow-part rule finishes the block.
                    for (int i = currentSliceIndex; i <= last_idx; ++i) {
                        DispHelper.draw_polygon(canvas, color, sliceList.get(i).points());
                        currentSliceIndex++;
                    }
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Returns -1 for a touch within SWIPE_MIN_LENGTH of center point idx. Otherwise it walks
     * forward from the next point while each point is no farther than the last and closer than
     * SWIPE_MIN_LENGTH, returning the last index reached or -1.
     */
    int calc_remote_index(int idx, PointF touch_point) {
        PointF pt = new PointF(touch_point.x, touch_point.y);

        PointF src_pt = centerLinePoints.get(idx);
        PointF dst_pt = new PointF(pt.x - src_pt.x, pt.y - src_pt.y);

        float min_distance = SWIPE_MIN_LENGTH;
        float max_distance = dst_pt.length();
        int ret = -1;

        if (max_distance <= min_distance) {//距离太小，过滤掉该次滑动
            return -1;
        }

        // Example: a touch 30 units from point 2, 15 from point 3 and 25 from point 4; 15 <= 30
        // and 15 < 20, so ret becomes 3, then 25 fails and 3 is returned.
        int calc_idx = idx + 1;
        while (true) {
            if (calc_idx >= centerLinePoints.size()) {
                //检查中心线是否被画完(减去4是为了除去箭头部分)
                if (ret < centerLinePoints.size() - 4) {
                    break;
                }
            }

            if (calc_idx >= centerLinePoints.size() && ret >= centerLinePoints.size() - 4) {
                max_distance = dst_pt.length();
                // the center line is drawn but for its arrow part: the swipe finishes the block
                ret = sliceList.size() - 1;
                break;
            }

            src_pt = centerLinePoints.get(calc_idx);
            dst_pt = new PointF(src_pt.x - pt.x, src_pt.y - pt.y);

            float distance = dst_pt.length();

            if (distance <= max_distance && distance < min_distance) {
                max_distance = distance;
            } else {
                break;
            }
            ++calc_idx;
            ret = calc_idx - 1;
        }

        return ret;
    }

    ArrayList<PointF> center_line_points() {
        return centerLinePoints;
    }

    public void draw(Canvas canvas, int color) {
        DispHelper.draw_polygon(canvas, color, mBlockPolygon);
    }

    public void ndkAddBlockPolygonPoint(float x, float y) {
        mBlockPolygon.add(new PointF(x, y));
    }

    public void ndkAddCenterLinePoint(float x, float y) {
        centerLinePoints.add(new PointF(x, y));
    }

    public void ndkAddPolylineDirectionIndex(int idx) {
        mPolylineDirection.add(idx);
    }

    public void ndkAddSlicePolygon(MPolygon poly) {
        sliceList.add(poly);
    }

    /**
     * Rewinds only the cursor; the polygons and center points are kept.
     */
    public void reset_animation() {
        currentSliceIndex = 0;
    }

    public boolean show_next_slice(Canvas canvas, int color, boolean is_swipe, PointF touch_point) {
        boolean ret;

        if (is_swipe) {
            ret = this.showNextSlice(canvas, color, is_swipe, touch_point);
        } else {
            ret = this.showNextSlice(canvas, color, is_swipe, touch_point);
        }

        return ret;
    }
}
