/*
 * A full-screen pistol screen keeps its twelve-round magazine as the cartridge label text, from
 * "x12" down to "x0". Each tap on the pistol, at most one accepted per 500 ms, fires one round
 * with sound and flash, or plays the empty sound when no rounds are left. Tapping the reserve
 * bullets at four or fewer rounds shows an interstitial ad and refills the label to twelve when
 * the ad closes. The count is loaded from this activity's preferences in onCreate, and in
 * onDestroy it is saved and the sound players are released.
 */
package com.dalroren.shoot;

import android.content.SharedPreferences;
import android.graphics.Color;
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

public class Pistol extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    /**
     * Time of the last accepted tap on the elapsedRealtime clock; starting at zero lets the first
     * tap through.
     */
    private long mLastClickTime = 0;
    private ImageView pistol;
    private TextView cartridge;
    private ImageView bullets, fire;
    private MediaPlayer pistolSound;
    private MediaPlayer recharge;
    private MediaPlayer noBullets;
    SharedPreferences sPref;

    /**
     * Preference key for the label text; it names the key only, not the starting count.
     */
    final String SAVED_TEXT = "x12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Убираем верхнюю полоску со временем
        setContentView(R.layout.pistol);
//реклама
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        pistol = findViewById(R.id.pistol);
        cartridge = findViewById(R.id.cartridge);
        bullets = findViewById(R.id.bullets);
        fire = findViewById(R.id.fire);
        pistolSound = MediaPlayer.create(this, R.raw.onebang);
        recharge = MediaPlayer.create(this, R.raw.recharge);
        noBullets = MediaPlayer.create(this, R.raw.no_bullets);

        // The listeners are set and the saved count is loaded only after all views and players
        // exist.
        imageClick();
        bulletClick();
        loadText();
    }


    /**
     * Fire handler: each shot maps the label to the next lower string resource and restarts the
     * flash animation.
     */
    public void imageClick() {
        pistol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Animation animationFire = AnimationUtils.loadAnimation(Pistol.this, R.anim.fire);

                //Метод, ограничевающий множественный клик на экра призвуке.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    // For taps at 10000 ms and 10300 ms, the second is 300 ms later and is dropped
                    // without updating the timestamp, so a tap at 10600 ms is accepted.
                    return;
                }
               mLastClickTime = SystemClock.elapsedRealtime();

                if (cartridge.getText().toString().equals("x12")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x11));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x11")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x10));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x10")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x9));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x9")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x8));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x8")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x7));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x7")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x6));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x6")) {
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x5));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x5")){
                    soundPlay(pistolSound);
                    // The label turns red as five becomes four, the count at which reload becomes
                    // allowed.
                    cartridge.setTextColor(Color.parseColor("#d50000"));
                    cartridge.setText(getString(R.string.x4));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x4")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x3));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x3")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x2));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x2")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x1));
                    fire.startAnimation(animationFire);

                } else if (cartridge.getText().toString().equals("x1")){
                    soundPlay(pistolSound);
                    cartridge.setText(getString(R.string.x0));
                    fire.startAnimation(animationFire);

                } else {
                    // Text outside "x1" through "x12", including "x0", only plays the empty sound,
                    // with no flash.
                    noBullets.start();
                }
                // Refreshes the blink after every accepted tap, so it starts as the label reaches
                // "x0".
                bulletAnimation();
            }
        });
    }


    /**
     * Blinks the reserve icon only while the label is "x0" and clears the blink for any other
     * text.
     */
    public void bulletAnimation(){
        Animation animationBulletsWink = AnimationUtils.loadAnimation(this,R.anim.tween);
        if (cartridge.getText().toString().equals("x0")){
            bullets.startAnimation(animationBulletsWink);
        } else {
            bullets.clearAnimation();
        }
    }


    public void bulletClick(){
        bullets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reload is offered only at four or fewer rounds; at higher counts the tap is
                // ignored.
                if (cartridge.getText().toString().equals("x4") || cartridge.getText().toString().equals("x3") ||
                        cartridge.getText().toString().equals("x2") || cartridge.getText().toString().equals("x1") ||
                        cartridge.getText().toString().equals("x0")) {

                    // The magazine is refilled when the ad is closed, or at once when no ad has
                    // loaded.
                    boolean noAd = !mInterstitialAd.isLoaded();
                    // isLoaded was read before this call, so the refill path below does not depend
                    // on what show does.
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            recharge.start();
                            cartridge.setText(getString(R.string.x12));
                            cartridge.setTextColor(Color.parseColor("#FFFFFF"));
                            bullets.clearAnimation();
                            // Requests a fresh ad for the next reload.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                    });
                    if (noAd) {
                        // When no ad was loaded, the refill runs at once through the listener just
                        // set.
                        mInterstitialAd.getAdListener().onAdClosed();
                    }

                }
            }
        });
    }


    //Этот метод нужен для проигрывания звуков.
    public void soundPlay(MediaPlayer mp){
        mp.start();
    }

    void saveText(){
        // getPreferences returns a file private to this activity, so the pistol count is kept
        // apart from other screens.
        sPref = getPreferences(MODE_PRIVATE); //создал
        SharedPreferences.Editor ed = sPref.edit(); // позволит нам зайти в ячейку
        ed.putString(SAVED_TEXT, cartridge.getText().toString());
        // commit writes synchronously, so the count is stored before the players are released.
        ed.commit();
    }

    void loadText(){
        sPref = getPreferences(MODE_PRIVATE);
        //Выаодится сохраненное значение
        String savedText = sPref.getString(SAVED_TEXT, "x12");
        cartridge.setText(savedText);

        // Red for four or fewer, matching the red switch in the fire handler and the reload
        // threshold.
        if (cartridge.getText().toString().equals("x4") || cartridge.getText().toString().equals("x3") ||
                cartridge.getText().toString().equals("x2") || cartridge.getText().toString().equals("x1") ||
                cartridge.getText().toString().equals("x0")) {
            cartridge.setTextColor(Color.parseColor("#d50000"));
        } else {
            cartridge.setTextColor(Color.parseColor("#FFFFFF"));
        }
        bulletAnimation();
    }

    //Метод onDestroy() вызывается при уничтожении активности, а onPause() - при приостановке

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveText();
        // The players are released only after the count is saved; none of them can be started
        // again after this point.
        pistolSound.release();
        recharge.release();
        noBullets.release();
    }
}
