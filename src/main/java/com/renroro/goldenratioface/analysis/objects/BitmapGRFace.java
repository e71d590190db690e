/*
 * Draws golden-ratio guide lines and a score for each face onto a copy of a photo, from landmarks
 * given in percent of the image. point turns a percent point into pixels of a bitmap, and line
 * draws a segment between two pixel points; MaskView reuses both helpers. score measures three
 * proportions in pixels of the given size and maps each one onto 0 to 100 by how close it lies to
 * PHI.
 */
package com.renroro.goldenratioface.analysis.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

/**
 * The photo with each face's golden-ratio lines and score drawn on it.
 */
public class BitmapGRFace {
    /**
     * The golden ratio, rounded to three decimals, against which score compares each proportion.
     */
    public static final double PHI = 1.618;
    private static final int LINE_COLOR = 0xFFFFD54F;
    private final List<LandMark> landMarks;
    private final Bitmap bitmap;

    public BitmapGRFace(List<LandMark> landMarks, Bitmap bitmap) {
        this.landMarks = landMarks;
        this.bitmap = bitmap;
    }

    /**
     * A new copy of the photo; the photo itself stays as it was.
     */
    public Bitmap getBitmapGRFace() {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(LINE_COLOR);
        // Stroke width and text size scale with the photo's width, with floors of 2 and 12 pixels.
        // For example, a 1200-pixel-wide photo gets a 6-pixel stroke and 100-pixel text.
        paint.setStrokeWidth(Math.max(2, out.getWidth() / 200f));
        paint.setTextSize(Math.max(12, out.getWidth() / 12f));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2, 1, 1, 0xFF000000);
        for (LandMark mark : landMarks) {
            PointF left = point(mark.contour_left1, out), right = point(mark.contour_right1, out);
            PointF leftEye = point(mark.left_eye_center, out), rightEye = point(mark.right_eye_center, out);
            PointF chin = point(mark.contour_chin, out), tip = point(mark.nose_tip, out);
            line(canvas, paint, left, right);
            line(canvas, paint, leftEye, rightEye);
            line(canvas, paint, new PointF(chin.x, (leftEye.y + rightEye.y) / 2), chin);
            // A short horizontal tick through the nose tip, one tenth of the photo's width long.
            line(canvas, paint, new PointF(tip.x - out.getWidth() / 20f, tip.y), new PointF(tip.x + out.getWidth() / 20f, tip.y));
            line(canvas, paint, point(mark.nose_left, out), point(mark.nose_right, out));
            line(canvas, paint, point(mark.mouth_left_corner, out), point(mark.mouth_right_corner, out));
            float top = Math.min(point(mark.left_eyebrow_upper_middle, out).y, point(mark.right_eyebrow_upper_middle, out).y);
            // The score is centred above the higher eyebrow by one text height; Math.max keeps the
            // baseline at least one text height below the top edge, so the text is not cut off.
            canvas.drawText(String.valueOf(score(mark, out.getWidth(), out.getHeight())), chin.x,
                    Math.max(paint.getTextSize(), top - paint.getTextSize()), paint);
        }
        return out;
    }

    /**
     * The mean of how close three proportions come to phi: the face's width to the height from the
     * eye line to the chin, the mouth's width to the nose's, and the nose tip to the chin to the
     * eye line to the nose tip. Each is worth 100 at phi and less as it strays, never below 0.
     */
    public static int score(LandMark mark, int width, int height) {
        // Points are scaled to pixels before any ratio is taken, so the proportions of a
        // non-square photo are measured as they look; eyeLine is the mean height of the two eye
        // centres.
        float eyeLine = (mark.left_eye_center.y + mark.right_eye_center.y) / 2 * height / 100;
        float chin = mark.contour_chin.y * height / 100, tip = mark.nose_tip.y * height / 100;
        double[] ratios = {
                distance(mark.contour_left1, mark.contour_right1, width, height) / (chin - eyeLine),
                distance(mark.mouth_left_corner, mark.mouth_right_corner, width, height)
                        / distance(mark.nose_left, mark.nose_right, width, height),
                (chin - tip) / (tip - eyeLine)};
        double sum = 0;
        for (double ratio : ratios) {
            // Example: a ratio of 1.4 gives 1 - 0.218 / 1.618, about 0.865. A ratio of twice PHI,
            // 3.236, or more gives 0 or less and is counted as 0.
            double closeness = 1 - Math.abs(ratio - PHI) / PHI;
            sum += closeness > 0 ? closeness : 0;
        }
        // For example, closeness values of 0.865, 1 and 0.5 average to 0.788, which rounds to a
        // score of 79.
        return (int) Math.round(100 * sum / ratios.length);
    }

    private static double distance(LandMark.Point a, LandMark.Point b, int width, int height) {
        return Math.hypot((a.x - b.x) * width / 100, (a.y - b.y) * height / 100);
    }

    static PointF point(LandMark.Point p, Bitmap bitmap) {
        return new PointF(p.x * bitmap.getWidth() / 100, p.y * bitmap.getHeight() / 100);
    }

    static void line(Canvas canvas, Paint paint, PointF a, PointF b) {
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
    }
}
