/*
 * Parameterized Robolectric tests that run the same checks on each of five tap-fired screens, with
 * one Screen built per parameter. They check that a round is spent per tap down to empty, that
 * taps inside the throttle window are ignored, the reload range and ad-gated refill, that the
 * count and colour survive a restart, and that saved text which is not a count is handled. RED is
 * shared with MachineGunTest.
 */
package com.dalroren.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The five screens that fire a round a tap. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TapScreenTest {
    /**
     * Parsed once into an int so it can be compared with getCurrentTextColor.
     */
    static final int RED = Color.parseColor("#d50000");

    /**
     * "{0}" labels each run with its screen name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {{"Pistol"}, {"Shotgun"}, {"Gun"}, {"Grenade"}, {"GrenadeLauncher"}});
    }

    private final Screen screen;

    public TapScreenTest(String name) {
        screen = Screen.named(name);
    }

    @Test
    public void fireSpendsARoundATapUntilEmpty() {
        screen.start();
        MediaPlayer shot = screen.sound("pistolSound");
        // Each shoot waits out the throttle and then taps; for example, Pistol's full 12 gives 12
        // taps, ending at x0.
        for (int left = screen.full - 1; left >= 0; left--) {
            Animation flash = screen.view(screen.flash).getAnimation();
            screen.shoot();
            assertEquals("x" + left, screen.count());
            assertTrue(shot.isPlaying());
            assertNotNull(screen.view(screen.flash).getAnimation());
            // The flash must be a new animation object for each shot, not the one left from the
            // shot before.
            assertNotSame(flash, screen.view(screen.flash).getAnimation());
            // Of these five, only Pistol has a range above 0: its count must be red from x4 down
            // and white from x11 to x5.
            if (screen.reloadFrom > 0) {
                assertEquals(left <= screen.reloadFrom ? RED : Color.WHITE, screen.countView().getCurrentTextColor());
            }
        }
        assertNotNull(screen.view(screen.magazine).getAnimation());
        screen.shoot();
        assertEquals("x0", screen.count());
        assertFalse(shot.isPlaying());
        assertTrue(screen.sound("noBullets").isPlaying());
        assertNotNull(screen.view(screen.magazine).getAnimation());
    }

    @Test
    public void magazineTapInItsRangeRefillsOnceTheAdIsClosed() {
        screen.start();
        // The second round shows that the next ad was requested.
        for (int round = 0; round < 2; round++) {
            // For screens whose reloadFrom is 0 this means shooting until empty.
            screen.shootDownTo(screen.reloadFrom);
            screen.reload();
            screen.assertRefilled();
        }
    }

    @Test
    public void magazineTapWithNoAdLoadedRefillsAtOnce() {
        screen.assertEmptyRefillsWithNoAdLoaded();
    }

    @Test
    public void countAndColourComeBackAfterRestart() {
        screen.start();
        // Screens without a red range stop at full-2, for example x4 on Gun; Pistol stops at x4,
        // where its count is red.
        screen.shootDownTo(screen.reloadFrom > 0 ? screen.reloadFrom : screen.full - 2);
        screen.assertKeptAcrossRestart();
    }

    @Test
    public void tapsInsideTheThrottleWindowChangeNothing() {
        screen.start();
        screen.shoot();
        // Half the throttle, for example 1000 ms on Grenade, so the next tap falls inside the
        // window and the count must stay at full-1.
        Screen.idle(screen.throttle / 2);
        screen.view(screen.gun).performClick();
        assertEquals("x" + (screen.full - 1), screen.count());

        // After a tap on an empty magazine, only Grenade takes the next tap at once.
        screen.shootDownTo(0);
        screen.shoot();
        MediaPlayer empty = screen.sound("noBullets");
        // Pausing the sound first means isPlaying below reflects only the tap that follows.
        empty.pause();
        screen.view(screen.gun).performClick();
        assertEquals(screen.type == Grenade.class, empty.isPlaying());
    }

    @Test
    public void magazineTapOutsideItsRangeShowsNoAd() {
        screen.start();
        // One above the range: x5 on Pistol and x1 on the others.
        screen.shootDownTo(screen.reloadFrom + 1);
        screen.reload();
        assertEquals("x" + (screen.reloadFrom + 1), screen.count());
        assertFalse(screen.sound("recharge").isPlaying());
    }

    @Test
    public void savedTextThatIsNoCountLandsInTheEmptyBranch() {
        // "abc" is not "x" followed by a number; a tap must leave the text alone and play only the
        // empty sound.
        screen.saved("abc").start();
        screen.shoot();
        assertEquals("abc", screen.count());
        assertTrue(screen.sound("noBullets").isPlaying());
        assertFalse(screen.sound("pistolSound").isPlaying());
    }
}
