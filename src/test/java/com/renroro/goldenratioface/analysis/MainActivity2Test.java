package com.renroro.goldenratioface.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renroro.goldenratioface.analysis.activities.MainActivity2;
import com.renroro.goldenratioface.analysis.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * The manifest's launcher, as Android starts it.
     */
    static ActivityController<? extends Activity> launcher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
    }

    @Test
    public void startShowsTilesFlyingInAndTheTutorialOnlyOnce() throws Exception {
        Activity home = launch();
        assertEquals(MainActivity2.class, home.getClass());
        System.out.println("ANIM " + ((android.view.ViewGroup) home.findViewById(R.id.rlCamera)).getAnimation() + " " + home.findViewById(R.id.rlCamera).getWidth() + " " + android.os.SystemClock.uptimeMillis());
        for (int id : new int[]{R.id.rlCamera, R.id.rlGallery, R.id.rlWhat, R.id.rlMoreApps, R.id.rlRateUs, R.id.rlShareApp}) {
            assertNotNull(home.findViewById(id).getAnimation());
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(TutorialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher().setup().get()).getNextStartedActivity());
    }
}
