/*
 * Runs a shotgun toy screen where each tap on the gun plays a shot sound, flashes a muzzle
 * animation and lowers a round counter from "x9" to "x0". The counter's displayed text is the only
 * ammo state: firing, reloading, the pulsing bullet hint and saving all read or write it. When the
 * counter reads "x0", tapping the bullets icon shows an interstitial ad and refills the counter
 * when the ad closes. The views and sound players are set up before loadText restores the saved
 * count, and onDestroy stores the count before releasing the players.
 */
package com.dalroren.shoot;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Shotgun extends AppCompatActivity {
  private ImageView pistol, fire, bullets;
  private TextView cartridge;
  private MediaPlayer pistolSound, noBullets, recharge;
  private InterstitialAd mInterstitialAd;
  /**
   * Holds the elapsedRealtime of the last accepted shot; it starts at 0, so the first tap is
   * measured against time since boot.
   */
  private long mLastClickTime = 0;
  SharedPreferences sPref;
  /**
   * Used both as the preference key and as the default value when nothing is saved yet.
   */
  final String SAVED_TEXT = "x9";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_shotgun);

    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    // Requests the first ad at startup so one may already be loaded by the first reload.
    mInterstitialAd.loadAd(new AdRequest.Builder().build());

    pistol = findViewById(R.id.shotGun);
    cartridge = findViewById(R.id.shotCart);
    bullets = findViewById(R.id.shotPullets);
    fire = findViewById(R.id.shotFire);

    pistolSound = MediaPlayer.create(this, R.raw.shotgun);
    recharge = MediaPlayer.create(this, R.raw.recharge);
    noBullets = MediaPlayer.create(this, R.raw.no_bullets);
    imageClick();
    bulletClick();
    // Runs last because it writes to the counter view and starts the bullet animation, so both
    // views must be assigned first.
    loadText();
  }

  public void imageClick() {
    pistol.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Loaded on every tap, including taps the debounce below drops.
        Animation fireShotgun = AnimationUtils.loadAnimation(Shotgun.this, R.anim.fire_shotgun);

        // Ignore taps that come within 700 ms of the previous shot
        if (SystemClock.elapsedRealtime() - mLastClickTime < 700) return;
        mLastClickTime = SystemClock.elapsedRealtime();

        // Each branch matches one count, plays the shot and sets the next lower count. For
        // example, "x3" plays the sound, sets the x2 resource and flashes. Any other text,
        // including "x0", plays only the empty click.
        if (cartridge.getText().toString().equals("x9")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x8));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x8")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x7));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x7")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x6));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x6")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x5));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x5")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x4));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x4")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x3));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x3")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x2));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x2")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x1));
          fire.startAnimation(fireShotgun);
        } else if (cartridge.getText().toString().equals("x1")) {
          soundPlay(pistolSound);
          cartridge.setText(getString(R.string.x0));
          fire.startAnimation(fireShotgun);
        } else {
          noBullets.start();
        }
        // Runs after every accepted tap, so the bullets icon starts pulsing right after the shot
        // that reaches "x0".
        bulletAnimation();
      }
    });
  }

  public void bulletAnimation() {
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.tween);
    // Pulses only at "x0"; any other count stops the animation.
    if (cartridge.getText().toString().equals("x0")) {
      bullets.startAnimation(anim);
    } else bullets.clearAnimation();
  }

  public void bulletClick() {
    bullets.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reloading is only offered when empty. The refill to "x9" happens when the ad is closed,
        // or at once when no ad has loaded.
        if (cartridge.getText().toString().equals("x0")) {
          // Reads the ad state before show() is called, so the no-ad case is decided on the state
          // before this tap.
          boolean noAd = !mInterstitialAd.isLoaded();
          mInterstitialAd.show();
          mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
              recharge.start();
              cartridge.setText(getString(R.string.x9));
              bullets.clearAnimation();
              // Requests a new ad so the next reload can show one.
              mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
          });
          if (noAd) {
            // Without a loaded ad, this runs the listener's refill directly, so the reload still
            // happens on this tap.
            mInterstitialAd.getAdListener().onAdClosed();
          }
        }
      }
    });
  }

  /**
   * Only the shot sound goes through here; the empty and recharge sounds call start directly.
   */
  public void soundPlay(MediaPlayer mp) {
    mp.start();
  }

  void saveText() {
    // getPreferences returns a preferences file private to this activity.
    sPref = getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor ed = sPref.edit();
    ed.putString(SAVED_TEXT, cartridge.getText().toString());
    // commit writes synchronously and finishes before onDestroy continues to release the players.
    ed.commit();
  }

  void loadText() {
    sPref = getPreferences(MODE_PRIVATE);
    // The fallback is SAVED_TEXT itself ("x9"), so a first launch starts with a full magazine.
    String savedText = sPref.getString(SAVED_TEXT, SAVED_TEXT);
    cartridge.setText(savedText);
    bulletAnimation();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The count is saved only here, before the players are released.
    saveText();
    pistolSound.release();
    recharge.release();
    noBullets.release();
  }
}
