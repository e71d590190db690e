/*
 * Checks BitmapGRFace.score on hand-placed landmarks: at golden-ratio proportions the score is
 * 100, and widening the mouth lowers it.
 */
package com.renroro.goldenratioface.analysis;

import static org.junit.Assert.assertEquals;

import com.renroro.goldenratioface.analysis.objects.BitmapGRFace;
import com.renroro.goldenratioface.analysis.objects.LandMark;

import org.junit.Test;

public class BitmapGRFaceTest {
    private static LandMark.Point point(float x, float y) {
        LandMark.Point point = new LandMark.Point();
        point.x = x;
        point.y = y;
        return point;
    }

    @Test
    public void scoreIs100AtPhiAndEachStrayingProportionCostsDownToNothing() {
        // On a 100 x 100 photo: eye line at 20, nose tip 10 below it, chin 16.18 below the tip.
        LandMark face = new LandMark();
        // Eye centers are 40 apart on one line, with the nose centered between them at x 50.
        face.left_eye_center = point(30, 20);
        face.right_eye_center = point(70, 20);
        face.nose_tip = point(50, 30);
        face.contour_chin = point(50, 46.18f);
        face.contour_left1 = point(28.82f, 20);
        face.contour_right1 = point(71.18f, 20);
        face.nose_left = point(45, 30);
        face.nose_right = point(55, 30);
        // The mouth spans 58.09 - 41.91 = 16.18 against a nose 10 wide, so mouth over nose is
        // 1.618.
        face.mouth_left_corner = point(41.91f, 40);
        face.mouth_right_corner = point(58.09f, 40);
        assertEquals(100, BitmapGRFace.score(face, 100, 100));
        // The mouth now spans 28.09, which is 2.809 noses, and the score drops to 75.
        face.mouth_right_corner = point(70, 40);
        assertEquals(75, BitmapGRFace.score(face, 100, 100));
        // A mouth 5.8 times the nose's width counts 0, not less.
        face.mouth_right_corner = point(100, 40);
        assertEquals(67, BitmapGRFace.score(face, 100, 100));
    }
}
