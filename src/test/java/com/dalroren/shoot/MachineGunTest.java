/*
 * Robolectric tests for the MachineGun screen, which fires while the gun is held rather than once
 * per tap. The helpers drive the gun with raw touch events and move the main looper's virtual
 * clock forward, and each test reads the count text ("x" then a number), the text colour,
 * animations and sounds through Screen. JUnit builds a new instance for each test, so every test
 * starts from a fresh Screen.
 */
package com.dalroren.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MachineGunTest {
    private final Screen screen = Screen.named("MachineGun");

    private void touch(int action) {
        // The event goes straight to the gun view, at the origin with zero times, so the screen's
        // touch handling runs instead of a click.
        screen.view(screen.gun).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** A press held through the 350 ms burst, then a release. */
    private void burst() {
        touch(MotionEvent.ACTION_DOWN);
        // Screen.idle moves only the main looper's virtual clock, so the firing posted during the
        // hold runs inside these 350 ms.
        Screen.idle(350);
        touch(MotionEvent.ACTION_UP);
    }

    @Test
    public void pressAndHoldFiresABurstOfAboutARoundATick() {
        screen.start();
        MediaPlayer shot = screen.sound("pistolSound");
        touch(MotionEvent.ACTION_DOWN);
        assertTrue(shot.isPlaying());
        assertNotNull(screen.view(screen.flash).getAnimation());
        Screen.idle(350);
        // substring(1) drops the leading "x", and 30 is MachineGun's full count from Screen.named;
        // for example, "x12" gives 18 spent.
        int spent = 30 - Integer.parseInt(screen.count().substring(1));
        // At most 21 ticks of 17 ms fit in 350 ms; the frames drawn meanwhile take a few.
        assertTrue(String.valueOf(spent), spent >= 15 && spent <= 21);
        assertEquals(Color.WHITE, screen.countView().getCurrentTextColor());
        touch(MotionEvent.ACTION_UP);
        // Releasing the press must stop the shot sound and clear the flash animation.
        assertFalse(shot.isPlaying());
        assertNull(screen.view(screen.flash).getAnimation());

        // The first burst leaves at most 15 rounds, and a burst spends at least 15, so this one
        // empties the magazine.
        burst();
        assertEquals("x0", screen.count());
        assertEquals(TapScreenTest.RED, screen.countView().getCurrentTextColor());
        assertNotNull(screen.view(screen.magazine).getAnimation());
        // A press on an empty magazine starts neither the shot sound nor a flash.
        touch(MotionEvent.ACTION_DOWN);
        assertFalse(shot.isPlaying());
        assertNull(screen.view(screen.flash).getAnimation());
    }

    @Test
    public void magazineTapInItsRangeRefillsOnceTheAdIsClosed() {
        screen.start();
        // The second round shows that the next ad was requested.
        for (int round = 0; round < 2; round++) {
            // The two bursts empty the magazine, and 0 is within reloadFrom, which is 9 here, so
            // the tap that follows is in range.
            burst();
            burst();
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
        // Part-way and white, then empty and red.
        for (int round = 0; round < 2; round++) {
            burst();
            screen.assertKeptAcrossRestart();
        }
    }

    @Test
    public void magazineTapOutsideItsRangeShowsNoAd() {
        // The value is stored before start, and 10 is one above reloadFrom, which is 9 here, so
        // the magazine tap must change nothing.
        screen.saved("x10").start();
        screen.reload();
        assertEquals("x10", screen.count());
        assertEquals(Color.WHITE, screen.countView().getCurrentTextColor());
        assertFalse(screen.sound("recharge").isPlaying());
    }

    @Test
    public void savedTextThatIsNoCountLandsInTheEmptyBranch() {
        // "abc" is not "x" followed by a number, so the count text is never replaced and a press
        // only plays the empty sound.
        screen.saved("abc").start();
        burst();
        assertEquals("abc", screen.count());
        assertTrue(screen.sound("noBullets").isPlaying());
    }
}
