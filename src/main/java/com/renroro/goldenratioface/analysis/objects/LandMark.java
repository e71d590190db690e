/*
 * Holds the named landmark points of one face as plain public fields, which Gson fills by matching
 * JSON keys to field names.
 */
package com.renroro.goldenratioface.analysis.objects;

/**
 * The landmark object of a Face++ detection/landmark answer, read by Gson: the points that
 * BitmapGRFace and MaskView use, named as the API's keys. x and y are in percent of the image's
 * width and height.
 */
public class LandMark {
    /**
     * One landmark point, with float fields so that positions finer than one percent keep their
     * precision.
     */
    public static class Point {
        public float x;
        public float y;
    }

    /**
     * A key absent from the answer leaves its field null, and Gson skips any key that has no field
     * here.
     */
    public Point contour_left1, contour_left4, contour_left7, contour_chin, contour_right7, contour_right4,
            contour_right1;
    public Point left_eyebrow_left_corner, left_eyebrow_upper_middle, left_eyebrow_right_corner;
    public Point right_eyebrow_left_corner, right_eyebrow_upper_middle, right_eyebrow_right_corner;
    public Point left_eye_left_corner, left_eye_top, left_eye_right_corner, left_eye_bottom, left_eye_center;
    public Point right_eye_left_corner, right_eye_top, right_eye_right_corner, right_eye_bottom, right_eye_center;
    public Point nose_left, nose_tip, nose_right;
    public Point mouth_left_corner, mouth_upper_lip_top, mouth_right_corner, mouth_lower_lip_bottom;
}
