/*
 * A six-shot pistol screen: each tap on the gun image takes the count label one step from "x6"
 * down to "x0", plays the shot sound and animates a TextView flash. When the label shows "x0", the
 * bullets image pulses, and tapping it shows an interstitial ad whose closing refills to "x6" and
 * loads the next ad. The TextView's text is the only state: the handlers read it back, onDestroy
 * saves it in activity preferences and onCreate restores it.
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

public class Gun extends AppCompatActivity {
    private ImageView pistol, bullets;
    /**
     * Here fire is a TextView rather than an image, but it receives the shot animation in the same
     * way.
     */
    private TextView cartridge, fire;
    private MediaPlayer pistolSound, recharge, noBullets;
    private InterstitialAd mInterstitialAd;
    private long mLastClickTime = 0;
    SharedPreferences sPref;
    /**
     * This is a preference key, not an ammunition value. Its text is also the default count when
     * nothing has been saved.
     */
    final String SAVED_TEXT = "x6"; // ключ сохранённого числа патронов

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gun);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // An ad is requested at startup for the first refill. If it is not loaded in time,
        // bulletClick refills without one.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        pistol = findViewById(R.id.gun);
        cartridge = findViewById(R.id.numbers);
        bullets = findViewById(R.id.pullets);
        fire = findViewById(R.id.bang);
        pistolSound = MediaPlayer.create(this,R.raw.gun);
        recharge = MediaPlayer.create(this, R.raw.recharge);
        noBullets = MediaPlayer.create(this, R.raw.no_bullets);
        imageClick();
        bulletClick();
        // loadText must follow the view lookups. Its bulletAnimation call resumes the pulse when
        // the restored count is "x0".
        loadText();

    }

    public void imageClick(){
        pistol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is loaded on every tap, including ones the throttle below then
                // drops.
                final Animation fireGun = AnimationUtils.loadAnimation(Gun.this, R.anim.fire_gun);
                // The throttle allows at most one shot per 400 ms. After a shot at 10,000 ms, a
                // tap at 10,300 ms is dropped and one at 10,450 ms fires.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 400) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                // The literals compared here must equal the texts of R.string.x0 to x6 for the
                // chain to step down. Any other label goes straight to the empty-clip sound.
                if(cartridge.getText().toString().equals("x6")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x5));
                    fire.startAnimation(fireGun);
                }else if(cartridge.getText().toString().equals("x5")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x4));
                    fire.startAnimation(fireGun);
                }else if(cartridge.getText().toString().equals("x4")){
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
                    // The stamp keeps this tap's time, so empty clicks are throttled just like
                    // shots.
                    noBullets.start();
                }
                // This is called after each tap, so the pulse starts on the shot that reaches "x0"
                // and is cleared in any other state.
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
     * Taps do nothing until the count is "x0". The refill to six happens when the ad is closed,
     * or at once when no ad has loaded, and another ad is then requested for the next refill.
     */
    public void bulletClick(){
        bullets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cartridge.getText().toString().equals("x0")){
                    // The flag is captured ahead of show, so it tells whether this tap had a
                    // loaded ad to display.
                    boolean noAd = !mInterstitialAd.isLoaded();
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            recharge.start();
                            cartridge.setText(getString(R.string.x6));
                            bullets.clearAnimation();
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    if (noAd) {
                        // No ad will be closed to trigger the refill, so the handler is run
                        // directly to refill to "x6" at once.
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
        // The displayed text, for instance "x3", is stored as is, and loadText puts it back
        // without checking it.
        ed.putString(SAVED_TEXT, cartridge.getText().toString());
        ed.commit();
    }

    void loadText(){
        sPref = getPreferences(MODE_PRIVATE);
        // A missing key gives "x6", so the first visit starts with a full clip.
        String savedText = sPref.getString(SAVED_TEXT, "x6");
        cartridge.setText(savedText);
        bulletAnimation();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Saving in onDestroy carries the count over to the next visit. The players are freed
        // afterwards since nothing plays them again.
        saveText();
        pistolSound.release();
        recharge.release();
        noBullets.release();
    }
}
