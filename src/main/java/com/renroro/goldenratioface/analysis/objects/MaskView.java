/*
 * Draws a face mask onto a copy of a photo. For each face it joins consecutive landmark points
 * along seven polylines, using BitmapGRFace's point and line helpers to turn percent coordinates
 * into pixels. The colour is read once from resources in the constructor, and the stroke width
 * scales with the photo's width.
 */
package com.renroro.goldenratioface.analysis.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renroro.goldenratioface.analysis.R;

import java.util.List;

/**
 * The photo with each face's mask drawn on it: lines through its contour, eyebrows, eyes, nose
 * and mouth.
 */
public class MaskView {
    private final Bitmap bitmap;
    private final List<LandMark> landMarks;
    private final int color;

    public MaskView(Bitmap bitmap, List<LandMark> landMarks, Context context) {
        this.bitmap = bitmap;
        this.landMarks = landMarks;
        this.color = context.getResources().getColor(R.color.mask);
    }

    /**
     * A new copy of the photo; the photo itself stays as it was.
     */
    public Bitmap getFaceMask() {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Example: a 900-pixel-wide photo gets a 6-pixel stroke, and any photo narrower than 300
        // pixels gets the floor of 2.
        paint.setStrokeWidth(Math.max(2, out.getWidth() / 150f));
        for (LandMark m : landMarks) {
            // The eye and mouth lists end on their first point again, so the last segment closes
            // each outline into a loop.
            LandMark.Point[][] lines = {
                    {m.contour_left1, m.contour_left4, m.contour_left7, m.contour_chin, m.contour_right7,
                            m.contour_right4, m.contour_right1},
                    {m.left_eyebrow_left_corner, m.left_eyebrow_upper_middle, m.left_eyebrow_right_corner},
                    {m.right_eyebrow_left_corner, m.right_eyebrow_upper_middle, m.right_eyebrow_right_corner},
                    {m.left_eye_left_corner, m.left_eye_top, m.left_eye_right_corner, m.left_eye_bottom,
                            m.left_eye_left_corner},
                    {m.right_eye_left_corner, m.right_eye_top, m.right_eye_right_corner, m.right_eye_bottom,
                            m.right_eye_left_corner},
                    {m.nose_left, m.nose_tip, m.nose_right},
                    {m.mouth_left_corner, m.mouth_upper_lip_top, m.mouth_right_corner, m.mouth_lower_lip_bottom,
                            m.mouth_left_corner}};
            for (LandMark.Point[] line : lines) {
                // Starting at 1 draws one segment for each pair of neighbouring points, so n
                // points give n - 1 lines; the contour's seven points give six.
                for (int i = 1; i < line.length; i++) {
                    BitmapGRFace.line(canvas, paint, BitmapGRFace.point(line[i - 1], out), BitmapGRFace.point(line[i], out));
                }
            }
        }
        return out;
    }
}
