package com.dalroren.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher lists the six screens, and each opens full screen at its full count, not pulsing. */
    @Test
    public void launcherStartsEachScreenFull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<String> started = new ArrayList<>();
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launch, 0)) {
            Screen screen = Screen.named(entry.activityInfo.name.replace("com.dalroren.shoot.", ""));
            Activity activity = Robolectric.buildActivity(screen.type,
                    new Intent(launch).setClassName(context, entry.activityInfo.name)).setup().get();
            screen.activity = activity;
            assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            assertEquals("x" + screen.full, screen.count());
            assertNull(screen.view(screen.magazine).getAnimation());
            started.add(screen.type.getSimpleName());
        }
        started.sort(null);
        String[] all = Screen.NAMES.clone();
        Arrays.sort(all);
        assertEquals(Arrays.asList(all), started);
    }

    @Test
    public void savedEmptyCountComesBackPulsing() {
        for (String name : Screen.NAMES) {
            Screen screen = Screen.named(name).saved("x0").start();
            assertEquals("x0", screen.count());
            assertNotNull(name, screen.view(screen.magazine).getAnimation());
        }
    }
}
