/*
 * Robolectric tests for the stroke data reader and the word drawer. They load characters and check
 * that each stroke's slices stay inside its outline, cover it and advance along its centre line.
 * They also check the stroke-order file naming and the arrow geometry, and that the drawer paints
 * slices over time or under a moving finger. Two geometric helpers back the slice checks: a
 * tolerant even-odd point-in-polygon test and a projection onto the centre polyline.
 */
package com.lee.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StrokeTest {

    private static DispFileReader reader() {
        return DispFileReader.newInstance(RuntimeEnvironment.getApplication());
    }

    /** Even-odd test, counting points within 0.05 units of the outline as inside. */
    private static boolean inside(List<PointF> polygon, PointF p) {
        boolean in = false;
        // j trails i by one, so the pair (i, j) walks every edge, including the closing edge from
        // the last point back to the first.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i), b = polygon.get(j);
            float dx = b.x - a.x, dy = b.y - a.y, len2 = dx * dx + dy * dy;
            // t is the projection of p onto edge a-b, clamped to the segment, so a + t*(b - a) is
            // the segment's nearest point; a zero-length edge uses a itself.
            float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
            // Points on or near the outline count as inside at once, so slice edges that run along
            // the stroke's border pass.
            if (Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y) < 0.05) {
                return true;
            }
            // Applies the even-odd crossing rule: it toggles when a rightward ray from p crosses
            // the edge. The half-open y comparison counts a shared vertex once, and it also skips
            // horizontal edges, so dy is never zero in the division.
            if ((a.y > p.y) != (b.y > p.y) && p.x < a.x + (p.y - a.y) * dx / dy) {
                in = !in;
            }
        }
        return in;
    }

    /** How far along the center line lies the center line's point nearest to p. */
    private static double along(List<PointF> line, PointF p) {
        // walked adds up the lengths of earlier segments, so the result is a distance along the
        // line, not a segment index.
        double best = Double.MAX_VALUE, at = 0, walked = 0;
        for (int i = 1; i < line.size(); i++) {
            PointF a = line.get(i - 1), b = line.get(i);
            float dx = b.x - a.x, dy = b.y - a.y, len2 = dx * dx + dy * dy;
            float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
            double distance = Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y);
            // The strict comparison means that on a tie the earlier segment wins.
            if (distance < best) {
                best = distance;
                // Example: line (0,0)-(10,0)-(10,10) and p = (12,5). The first segment's nearest
                // point is 5.39 away. The second is nearest at t = 0.5, only 2 away, so the result
                // is 10 + 5 = 15.
                at = walked + t * Math.sqrt(len2);
            }
            walked += Math.sqrt(len2);
        }
        return at;
    }

    /**
     * Every slice lies inside the outline (its edges too), the slices cover the outline, and each
     * reaches at most three slice steps (12 units) further along the center line than those before.
     */
    private static void assertSlicedAlongTheStroke(String stroke, DispItemBlock block) {
        List<MPolygon> slices = block.sliceList;
        // Requires more than three slices, so the step rule below is checked on a real
        // subdivision.
        assertTrue(stroke, slices.size() > 3);
        // Starts at -1; the first slice is exempt from the step check through k == 0.
        double reached = -1;
        for (int k = 0; k < slices.size(); k++) {
            List<PointF> points = slices.get(k).points();
            double reach = 0;
            for (int i = 0; i < points.size(); i++) {
                PointF a = points.get(i), b = points.get((i + 1) % points.size());
                // Takes eight samples per edge (t steps of 0.125), starting at a. Point b is
                // covered as the start of the next edge.
                for (float t = 0; t < 1; t += 0.125f) {
                    PointF p = new PointF(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
                    assertTrue(stroke + " slice " + k + " point " + p, inside(block.mBlockPolygon, p));
                    reach = Math.max(reach, along(block.centerLinePoints, p));
                }
            }
            // reached is the farthest distance along the line that any earlier slice touched. A
            // slice may reach backward freely, but not more than 12 units past that distance.
            assertTrue(stroke + " slice " + k + " jumps to " + reach + " from " + reached, k == 0 || reach <= reached + 12);
            reached = Math.max(reached, reach);
        }
        // Scans pixel centres on a 160 x 160 grid: each centre inside the outline must fall inside
        // some slice.
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                PointF p = new PointF(x + 0.5f, y + 0.5f);
                if (inside(block.mBlockPolygon, p)) {
                    assertTrue(stroke + " covers " + p, slices.stream().anyMatch(slice -> inside(slice.points(), p)));
                }
            }
        }
        // the slices follow the center line from the stroke's start to its end
        PointF start = block.centerLinePoints.get(0), end = block.centerLinePoints.get(block.centerLinePoints.size() - 1);
        PointF firstSlice = slices.get(0).points().get(0);
        PointF lastSlice = slices.get(slices.size() - 1).points().get(0);
        // Compares the first point of the first and last slices with both ends of the line, so
        // slices in reverse order fail.
        assertTrue(Math.hypot(firstSlice.x - start.x, firstSlice.y - start.y) < Math.hypot(firstSlice.x - end.x, firstSlice.y - end.y));
        assertTrue(Math.hypot(lastSlice.x - end.x, lastSlice.y - end.y) < Math.hypot(lastSlice.x - start.x, lastSlice.y - start.y));
    }

    @Test
    public void findWordGivesTheStrokesSlicedInsideTheirOutlinesWithTheRadicalMarked() {
        DispWord word = reader().findWord('字');
        assertEquals('字', word.m_code);
        assertEquals(6, word.mBhItems.size());
        for (int s = 0; s < 6; s++) {
            DispItem item = word.mBhItems.get(s);
            // Only strokes with index 3 and above have m_is_stroke_part set to 1.
            assertEquals(s >= 3 ? 1 : 0, item.m_is_stroke_part);
            assertSlicedAlongTheStroke("字 " + (s + 1), item.mItemBlocks.get(0));
        }
        // strokes that turn sharply: 永's 横折钩 and 横撇, 九's 横折弯钩, 我's 斜钩, 国's 横折
        for (char c : "永九我国".toCharArray()) {
            // Every stroke of these characters must pass the slicing check, not only the sharply
            // turning ones.
            DispWord turning = reader().findWord(c);
            for (int s = 0; s < turning.mBhItems.size(); s++) {
                assertSlicedAlongTheStroke(c + " " + (s + 1), turning.mBhItems.get(s).mItemBlocks.get(0));
            }
        }
        // The bounding box is centred at 80, half of the 160-unit grid scanned in the coverage
        // check.
        assertEquals(80, word.bounding_box().centerX(), 0.01);
        // A code point with no data and a Latin letter both give null.
        assertNull(reader().findWord('\u4e12'));
        assertNull(reader().findWord('a'));
    }

    @Test
    public void readAllWithFileNameGivesEveryWordOfTheFile() {
        ArrayList<DispWord> words = reader().readAllWithFileName("bhf4e004eff");
        int expected = 0;
        // The expected count is the number of characters in 0x4e00 to 0x4eff that have a JSON file
        // under node_modules/hanzi-writer-data.
        for (char c = 0x4e00; c <= 0x4eff; c++) {
            if (new File("node_modules/hanzi-writer-data/" + c + ".json").exists()) {
                expected++;
            }
        }
        assertEquals(expected, words.size());
        assertEquals(0x4e00, words.get(0).m_code);
        // The code 0x9fa5, the end of StringUtil's ideograph range, maps to the file of its
        // 256-code block; a Latin letter maps to no file.
        assertEquals("bhf9f009fff", reader().getBhfFilename('\u9fa5'));
        assertNull(reader().getBhfFilename('a'));
    }

    @Test
    public void arrowHeadMeetsAtTheEndOfTheCenterLine() {
        // The centre line runs from (0,0) to (10,0). Indexes 0 and 1 hold the tip at (10,0), and
        // index 4 holds another point with x = 10.
        float[] arrow = reader().ndkCalcArrowTwoLines(new float[] {0, 0, 10, 0});
        assertEquals(10, arrow[0], 1e-4);
        assertEquals(0, arrow[1], 1e-4);
        assertEquals(10, arrow[4], 1e-4);
        // Both barbs end behind the tip (x below 10), and their y values are nonzero and opposite,
        // so they mirror each other across the line.
        assertTrue(arrow[2] < 10 && arrow[6] < 10);
        assertEquals(-arrow[3], arrow[7], 1e-4);
        assertTrue(arrow[3] != 0);

        DispWord word = reader().findWord('一');
        WordDrawer drawer = new WordDrawer(100, 100, word, 0.5f);
        drawer.draw_center_line_for_current_block(Color.RED);
        DispItem stroke = word.mBhItems.get(0);
        PointF end = stroke.refinedCenterLinePoints.get(stroke.refinedCenterLinePoints.size() - 1);
        // After drawing, the first arrow point sits on the last refined centre-line point.
        assertEquals(end.x, stroke.arrow1[0].x, 1e-4);
        assertEquals(end.y, stroke.arrow1[0].y, 1e-4);

        // a block whose center line is a single point keeps that point
        DispItem dot = new DispItem();
        DispItemBlock single = new DispItemBlock();
        single.ndkAddCenterLinePoint(5, 5);
        dot.ndkAddItemBlock(single);
        dot.draw_center_line(drawer.canvas(), Color.RED);
        // Refining a single-point centre line must keep exactly that one point.
        assertEquals(1, dot.refinedCenterLinePoints.size());
    }

    private static boolean painted(WordDrawer drawer, float x, float y, int color) {
        int pixel = drawer.bitmap().getPixel((int) x, (int) y);
        // Compares RGB only and requires alpha above half, so faint antialiased edge pixels do not
        // count.
        return (pixel & 0xFFFFFF) == (color & 0xFFFFFF) && Color.alpha(pixel) > 0x80;
    }

    @Test
    public void wordDrawerPaintsTheSlicesAlongTheStrokeOverTime() {
        DispWord word = reader().findWord('一');
        // At size 160 and factor 1, the pixel checks below read the bitmap at the stroke data's
        // own coordinates.
        WordDrawer drawer = new WordDrawer(160, 160, word, 1f);
        int blue = Color.argb(255, 0, 0x51, 0xbe);
        DispItemBlock block = word.mBhItems.get(0).mItemBlocks.get(0);
        PointF start = block.centerLinePoints.get(0), end = block.centerLinePoints.get(block.centerLinePoints.size() - 1);
        for (int i = 0; i < 3; i++) {
            // After three timed steps, the point 2 units past the start is painted but the point 2
            // units before the end is not.
            drawer.show_next_slice(blue, blue, false, null);
        }
        assertTrue(painted(drawer, start.x + 2, start.y, blue));
        assertFalse(painted(drawer, end.x - 2, end.y, blue));
        // Keeps stepping until the word reports that its slice run is complete.
        while (!word.slice_turn_completed()) {
            drawer.show_next_slice(blue, blue, false, null);
        }
        assertTrue(painted(drawer, end.x - 2, end.y, blue));

        // a finger swiping along the stroke draws the slices it has passed, and a swipe that
        // does not advance leaves the rest of the stroke to the next ones
        drawer.clear(0);
        // Clearing the bitmap and resetting the animation start the swipe run from nothing drawn.
        word.reset_animation();
        List<PointF> line = block.centerLinePoints;
        for (int i = 1; i < line.size(); i++) {
            PointF a = line.get(i - 1), b = line.get(i);
            // Two touches per segment, at its midpoint and then at its end, move the finger along
            // the centre line.
            drawer.show_next_slice(blue, blue, true, new PointF((a.x + b.x) / 2, (a.y + b.y) / 2));
            drawer.show_next_slice(blue, blue, true, b);
            // After eight segments the stroke has begun but has not reached its end.
            if (i == 8) {
                assertTrue(painted(drawer, start.x + 2, start.y, blue));
                assertFalse(painted(drawer, end.x - 2, end.y, blue));
            }
        }
        // Fifteen touches from 2 to 30 units beyond the end must finish the stroke, leaving
        // currentSliceIndex equal to the slice count.
        for (int x = 2; x <= 30; x += 2) {
            drawer.show_next_slice(blue, blue, true, new PointF(end.x + x, end.y));
        }
        assertTrue(painted(drawer, end.x - 2, end.y, blue));
        assertEquals(block.sliceList.size(), block.currentSliceIndex);

        drawer.clear(Color.WHITE);
        drawer.draw_matts(Color.GREEN);
        drawer.draw_bushou(Color.RED);
        assertEquals(Color.GREEN, drawer.bitmap().getPixel(80, 1));
        Bitmap copy = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        drawer.draw_to_bitmap(copy);
        // draw_to_bitmap copies the painted pixels, so the matts colour at (80, 1) shows in the
        // copy too.
        assertEquals(Color.GREEN, copy.getPixel(80, 1));
    }
}
