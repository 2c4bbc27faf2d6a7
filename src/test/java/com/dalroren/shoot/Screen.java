package com.dalroren.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the tests know of a screen (its views, full count, throttle, reload range), and a hand on it. */
final class Screen {
    static final String[] NAMES = {"Pistol", "MachineGun", "Shotgun", "Gun", "Grenade", "GrenadeLauncher"};
    static final int SOUND_MILLIS = 250;

    final Class<? extends Activity> type;
    final int gun, count, magazine, flash;
    final int full;
    final long throttle;
    /** The highest count that a magazine tap reloads; the count turns red there on Pistol and MachineGun. */
    final int reloadFrom;
    Activity activity;
    private ActivityController<? extends Activity> controller;

    private Screen(Class<? extends Activity> type, int gun, int count, int magazine, int flash,
            int full, long throttle, int reloadFrom) {
        this.type = type;
        this.gun = gun;
        this.count = count;
        this.magazine = magazine;
        this.flash = flash;
        this.full = full;
        this.throttle = throttle;
        this.reloadFrom = reloadFrom;
    }

    static Screen named(String name) {
        switch (name) {
            case "Pistol":
                return new Screen(Pistol.class, R.id.pistol, R.id.cartridge, R.id.bullets, R.id.fire, 12, 500, 4);
            case "MachineGun":
                return new Screen(MachineGun.class, R.id.mashineGun, R.id.mashineCart, R.id.mashinePullets,
                        R.id.mashineFire, 30, 0, 9);
            case "Shotgun":
                return new Screen(Shotgun.class, R.id.shotGun, R.id.shotCart, R.id.shotPullets, R.id.shotFire, 9, 700, 0);
            case "Gun":
                return new Screen(Gun.class, R.id.gun, R.id.numbers, R.id.pullets, R.id.bang, 6, 400, 0);
            case "Grenade":
                return new Screen(Grenade.class, R.id.grenadeGun, R.id.grenadeCart, R.id.grenadePullets,
                        R.id.grenadeFire, 3, 2000, 0);
            default:
                return new Screen(GrenadeLauncher.class, R.id.grenadeLauncherGun, R.id.grenadeLauncherCart,
                        R.id.grenadeLauncherPullets, R.id.grenadeLauncherFire, 4, 1000, 0);
        }
    }

    /** Stores a count as the screen's own onDestroy would, before the screen starts. */
    Screen saved(String text) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(type.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putString("x" + full, text).commit();
        return this;
    }

    Screen start() {
        // The host's stand-in for a phone's decoder, so that the sounds open. A sound lasts 250 ms:
        // longer than a flash, shorter than the shortest throttle window.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
        return this;
    }

    /** Destroys the screen and starts it again: its count and the count's colour must come back. */
    void assertKeptAcrossRestart() {
        String kept = count();
        int colour = countView().getCurrentTextColor();
        controller.pause().stop().destroy();
        start();
        assertEquals(kept, count());
        assertEquals(colour, countView().getCurrentTextColor());
    }

    /** Off the network no ad loads: a magazine tap on an empty screen must refill it at once. */
    void assertEmptyRefillsWithNoAdLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        saved("x0").start();
        view(magazine).performClick();
        assertRefilled();
    }

    /** After a reload: full, white, the recharge sound playing and the magazine still. */
    void assertRefilled() {
        assertEquals("x" + full, count());
        assertEquals(Color.WHITE, countView().getCurrentTextColor());
        assertTrue(sound("recharge").isPlaying());
        assertNull(view(magazine).getAnimation());
    }

    TextView countView() {
        return activity.findViewById(count);
    }

    String count() {
        return countView().getText().toString();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** The MediaPlayer that the screen keeps in the named field. */
    MediaPlayer sound(String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on the gun once the throttle window has passed. */
    void shoot() {
        idle(throttle);
        view(gun).performClick();
    }

    void shootDownTo(int left) {
        for (int shots = 0; shots < full && !count().equals("x" + left); shots++) {
            shoot();
        }
    }

    /** A magazine tap, and the ad it may show closed. */
    void reload() {
        view(magazine).performClick();
        idle(0);
    }
}
