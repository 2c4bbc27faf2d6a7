/*
 * Checks the app's launcher entries and how each screen starts up. The first test resolves every
 * launcher activity in this package, opens each one with the launch intent, and checks that it is
 * full screen, at its full count, with a still magazine. The set of started names must equal
 * Screen.NAMES. The second test stores an empty count for every screen before it starts and
 * expects the count back with the magazine pulsing.
 */
package com.dalroren.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher lists the six screens, and each opens full screen at its full count, not pulsing. */
    @Test
    public void launcherStartsEachScreenFull() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is limited to this package, so only this app's own launcher activities
        // resolve.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        Set<String> started = new HashSet<>();
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launch, 0)) {
            // activityInfo.name is fully qualified, and removing the package prefix gives the
            // simple name that Screen.named matches; any other name falls to the GrenadeLauncher
            // branch.
            Screen screen = Screen.named(entry.activityInfo.name.replace("com.dalroren.shoot.", ""));
            // This bypasses screen.start(), so the media info provider set there is not installed
            // for these launches.
            screen.activity = Robolectric.buildActivity(screen.type,
                    new Intent(launch).setClassName(context, entry.activityInfo.name)).setup().get();
            // FLAG_FULLSCREEN must be set among the window's flags.
            assertNotEquals(0, screen.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            assertEquals("x" + screen.full, screen.count());
            assertNull(screen.view(screen.magazine).getAnimation());
            started.add(screen.type.getSimpleName());
        }
        // The HashSet absorbs duplicates, so this checks that the started names are exactly the
        // six, not how many entries there were.
        assertEquals(new HashSet<>(Arrays.asList(Screen.NAMES)), started);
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
