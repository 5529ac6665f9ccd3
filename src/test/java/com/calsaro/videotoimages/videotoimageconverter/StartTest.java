/*
 * Checks that the manifest's launcher is MainActivity3 and that its select-video and my-creation
 * buttons start MainAlbumActivity and Home, in that order.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.calsaro.videotoimages.videotoimageconverter.activity.Home;
import com.calsaro.videotoimages.videotoimageconverter.activity.MainActivity3;
import com.calsaro.videotoimages.videotoimageconverter.activity.MainAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensThePickerAndMyCreation() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity3.class.getName(), launch.getComponent().getClassName());

        // Starting from the same launch intent makes the activity begin as the launcher would
        // start it.
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class, launch).setup().get();
        // performClick runs the click listener at once; the shadow records the started intent
        // instead of opening the activity.
        activity.findViewById(R.id.btn_select_video).performClick();
        // getNextStartedActivity removes the intent it returns, so this check uses up the first
        // click's intent and the next check sees only the second click's.
        assertEquals(MainAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
