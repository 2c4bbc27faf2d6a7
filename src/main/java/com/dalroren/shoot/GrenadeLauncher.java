/*
 * A four-round grenade launcher screen: each tap on the launcher image drops the count label one
 * step from "x4" to "x0", with a sound and a fire animation. While the label reads "x0", the
 * bullets image pulses. Tapping the bullets then shows an interstitial ad, and closing it resets
 * the label to "x4" and requests another ad. The label is the whole game state: every handler
 * reads it from the TextView, onDestroy saves it to activity preferences and onCreate loads it
 * back.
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

public class GrenadeLauncher extends AppCompatActivity {
    private ImageView pistol, bullets, fire;
    private TextView cartridge;
    private MediaPlayer pistolSound, recharge, noBullets;
    private InterstitialAd mInterstitialAd;
    private  long mLastClickTime = 0;
    SharedPreferences sPref;
    /**
     * The key names the stored label. It matches the full-clip text only by coincidence of
     * spelling, and "x4" is the fallback when nothing is saved.
     */
    final String SAVED_TEXT = "x4"; // ключ сохранённого числа патронов

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_grenade_launcher);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is requested during creation. bulletClick copes with it not being ready by
        // refilling immediately.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        pistol = findViewById(R.id.grenadeLauncherGun);
        cartridge = findViewById(R.id.grenadeLauncherCart);
        bullets = findViewById(R.id.grenadeLauncherPullets);
        fire = findViewById(R.id.grenadeLauncherFire);
        pistolSound = MediaPlayer.create(this,R.raw.grenade_launcher_sound);
        recharge = MediaPlayer.create(this, R.raw.recharge);
        noBullets = MediaPlayer.create(this, R.raw.reloading);
        imageClick();
        bulletClick();
        // loadText is called last because it needs the cartridge and bullets views found above,
        // and its bulletAnimation call resumes the pulse for a saved "x0".
        loadText();
    }

    public void imageClick(){
        pistol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation fireGun = AnimationUtils.loadAnimation(GrenadeLauncher.this, R.anim.granade_launcher);
                // Taps closer than one second apart are ignored. After a shot at 8,000 ms, a tap
                // at 8,600 ms is dropped and one at 9,000 ms fires.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                // Each branch matches a literal but writes a string resource, so the countdown
                // only advances while R.string.xN has the text "xN". Unrecognised text plays the
                // empty sound.
                if(cartridge.getText().toString().equals("x4")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x3));
                    fire.startAnimation(fireGun);
                }else if(cartridge.getText().toString().equals("x3")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x2));
                    fire.startAnimation(fireGun);
                }else if(cartridge.getText().toString().equals("x2")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x1));
                    fire.startAnimation(fireGun);
                }else if(cartridge.getText().toString().equals("x1")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x0));
                    fire.startAnimation(fireGun);
                }else{
                    // The stamp is left at this tap's time, so repeated empty clicks are also held
                    // to one per second.
                    noBullets.start();
                }
                // This is called on every tap so the pulse begins on the shot that empties the
                // clip and is cleared otherwise.
                bulletAnimation();
            }
        });
    }

    public void bulletAnimation(){
        Animation tween = AnimationUtils.loadAnimation(this, R.anim.tween);
        if(cartridge.getText().toString().equals("x0")){
            bullets.startAnimation(tween);
        }else{
            bullets.clearAnimation();
        }
    }

    /**
     * Ignored unless the count is "x0". The refill to four happens when the ad is closed, or at
     * once when no ad has loaded, and a new ad is then requested.
     */
    public void bulletClick(){
        bullets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cartridge.getText().toString().equals("x0")){
                    // The flag is taken before show, so it reflects whether this tap found a
                    // loaded ad.
                    boolean noAd = !mInterstitialAd.isLoaded();
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            recharge.start();
                            cartridge.setText(getString(R.string.x4));
                            bullets.clearAnimation();
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    if (noAd) {
                        // No ad will close to trigger the refill, so the listener's handler is
                        // called directly to refill now.
                        mInterstitialAd.getAdListener().onAdClosed();
                    }
                }
            }
        });
    }

    public void soundPlay(MediaPlayer sound){
        sound.start();
    }

    void saveText(){
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // The exact label text, for example "x2", is what gets stored and restored.
        ed.putString(SAVED_TEXT, cartridge.getText().toString());
        ed.commit();
    }

    void loadText(){
        sPref = getPreferences(MODE_PRIVATE);
        String savedText = sPref.getString(SAVED_TEXT, "x4");
        cartridge.setText(savedText);
        bulletAnimation();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The count is stored on destroy so returning to the screen keeps it. The sounds are
        // released afterwards as none are played again.
        saveText();
        pistolSound.release();
        recharge.release();
        noBullets.release();
    }
}
