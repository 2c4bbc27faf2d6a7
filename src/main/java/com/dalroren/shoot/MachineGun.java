/*
 * A full-screen machine-gun screen keeps its only ammunition state in the text of the cartridge
 * label, which runs from "x30" down to "x0". Pressing the gun image starts a 350 ms timer that
 * removes one round per tick through numClick. The fire animation and the sound run until the
 * finger is lifted. Tapping the reserve bullets at nine or fewer rounds shows an interstitial ad
 * and refills the label to thirty when the ad closes. The label text is read back from this
 * activity's preferences in onCreate and written in onDestroy, so a partly used magazine carries
 * over between launches.
 */
package com.dalroren.shoot;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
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

public class MachineGun extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Shared by onCreate and the reload listener; it is asked for a new ad after each close so the
     * next reload has one to show.
     */
    private InterstitialAd mInterstitialAd;

    private ImageView pistol;
    private TextView cartridge;
    private ImageView bullets, fire;
    private MediaPlayer pistolSound;
    private MediaPlayer recharge;
    private MediaPlayer noBullets;
    /**
     * Reassigned by both saveText and loadText; it only holds the last handle fetched.
     */
    SharedPreferences sPref;

    /**
     * Key under which the cartridge text is stored; its value is only the key name, not the
     * starting count.
     */
    final String SAVED_TEXT = "x30";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Убираем верхнюю полоску со временем
        setContentView(R.layout.activity_machine_gun);
//реклама
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The first ad request is sent here so that an ad can be ready by the first reload.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

            pistol = findViewById(R.id.mashineGun);
            cartridge = findViewById(R.id.mashineCart);
            bullets = findViewById(R.id.mashinePullets);
            fire = findViewById(R.id.mashineFire);
            pistolSound = MediaPlayer.create(this, R.raw.pulemet);
            recharge = MediaPlayer.create(this, R.raw.recharge);
            noBullets = MediaPlayer.create(this, R.raw.no_bullets);


            // A touch listener is used instead of a click listener so that press and release can
            // be handled separately.
            pistol.setOnTouchListener(this);

        // loadText must run after the views are found, since it writes to cartridge and bullets.
        bulletClick();
        loadText();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Loaded on every touch event, including the release, though only the press branch uses
        // it.
        Animation animationFire = AnimationUtils.loadAnimation(this, R.anim.fire_machine_gun);
        switch (event.getAction()) {
            // pressed
            case MotionEvent.ACTION_DOWN:
                soundPlay(pistolSound);
                // At an empty label, the sound started just above is paused at once and no burst
                // starts.
                if (cartridge.getText().toString().equals("x0")) {
                    fire.clearAnimation();
                    pistolSound.pause();
                } else {
                    // Each press starts a new timer, so a second press within 350 ms runs two
                    // timers side by side and both take rounds.
                    startBurst();
                    fire.startAnimation(animationFire);
                }
                break;
            // released
            case MotionEvent.ACTION_UP:
                // Release does not stop a timer already started by startBurst, so rounds keep
                // dropping until its 350 ms are over.
                pistolSound.pause();
                fire.clearAnimation();
                break;
        }
        // Returning true consumes the press, so the view also receives the matching ACTION_UP.
        return true;
    }


    /**
     * Blinks the reserve-bullets icon only while the label reads "x0" and stops the blink for any
     * other text; it is called after every tick, at the end of each burst and on load.
     */
    public void bulletAnimation() {
        Animation animationBulletsWink = AnimationUtils.loadAnimation(this, R.anim.tween);
        if (cartridge.getText().toString().equals("x0")) {
            bullets.startAnimation(animationBulletsWink);
        } else {
            bullets.clearAnimation();
        }
    }


    /**
     * Reload handler: only counts of nine or fewer, matched as exact strings, allow a reload; at
     * ten or more the tap does nothing.
     */
    public void bulletClick() {
        bullets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (cartridge.getText().toString().equals("x9") || cartridge.getText().toString().equals("x8") ||
                        cartridge.getText().toString().equals("x7") || cartridge.getText().toString().equals("x6") ||
                        cartridge.getText().toString().equals("x5") || cartridge.getText().toString().equals("x4") ||
                        cartridge.getText().toString().equals("x3") || cartridge.getText().toString().equals("x2") ||
                        cartridge.getText().toString().equals("x1") || cartridge.getText().toString().equals("x0")) {


                        // The magazine is refilled when the ad is closed, or at once when no ad
                        // has loaded.
                        boolean noAd = !mInterstitialAd.isLoaded();
                        // isLoaded is read before show, so the refill path is chosen from the
                        // state before the ad is displayed.
                        mInterstitialAd.show();
                        // The listener is attached right after show and replaced on every reload
                        // tap; the direct call below relies on it already being set.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                recharge.start();
                                cartridge.setText(getString(R.string.x30));
                                cartridge.setTextColor(Color.parseColor("#FFFFFF"));
                                bullets.clearAnimation();
                                // Requests the next ad at once, so a later reload can show a fresh
                                // one.
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }

                        });
                        if (noAd) {
                            // Calls the listener just set directly, so the refill, the reload
                            // sound and the next ad request all run without any ad being shown.
                            mInterstitialAd.getAdListener().onAdClosed();
                        }

                }
            }
        });
    }


    //Этот метод нужен для проигрывания звуков.
    public void soundPlay(MediaPlayer mediaPlayer) {
        // Starting a paused player resumes it from where it stopped, which is how a burst
        // continues the same sound across ticks.
        mediaPlayer.start();
    }

    void saveText() {
        // getPreferences returns a file private to this activity, so the machine-gun count is
        // stored apart from other screens.
        sPref = getPreferences(MODE_PRIVATE); //создал
        SharedPreferences.Editor ed = sPref.edit(); // позволит нам зайти в ячейку
        ed.putString(SAVED_TEXT, cartridge.getText().toString());
        // commit writes synchronously, so the value is stored before onDestroy returns.
        ed.commit();
    }

    void loadText() {
        sPref = getPreferences(MODE_PRIVATE);
        //Выаодится сохраненное значение
        String savedText = sPref.getString(SAVED_TEXT, "x30");
        cartridge.setText(savedText);

        // Red for nine or fewer and white otherwise, which matches the point where numClick turns
        // the label red and where reload becomes allowed.
        if (cartridge.getText().toString().equals("x9") || cartridge.getText().toString().equals("x8") ||
                cartridge.getText().toString().equals("x7") || cartridge.getText().toString().equals("x6") ||
                cartridge.getText().toString().equals("x5") || cartridge.getText().toString().equals("x4") ||
                cartridge.getText().toString().equals("x3") || cartridge.getText().toString().equals("x2") ||
                cartridge.getText().toString().equals("x1") || cartridge.getText().toString().equals("x0")) {
            cartridge.setTextColor(Color.parseColor("#d50000"));
        } else {
            cartridge.setTextColor(Color.parseColor("#FFFFFF"));
        }
        bulletAnimation();
    }


    //Коньентер для того чтоб звуки закинуть в один метод.
    public void startBurst() {
        // A 350 ms countdown ticking every 17 ms gives roughly 20 ticks, each taking one round, so
        // a full magazine of 30 needs two presses; once the label reaches "x0", each remaining
        // tick only plays the empty sound.
        new CountDownTimer(350, 17) {

            public void onTick(long millisUntilFinished) {
                numClick();
            }

            public void onFinish() {
                // Refreshes the blink once the last tick of the burst has run.
                bulletAnimation();
            }
        }.start();
    }


    /**
     * Takes one round by mapping each label to the next lower string resource, so "x23" becomes
     * "x22". Any text other than "x1" through "x30", including "x0", plays the empty sound and
     * changes nothing.
     */
    public void numClick() {

        if (cartridge.getText().toString().equals("x30")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x29));
        } else if (cartridge.getText().toString().equals("x29")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x28));
        } else if (cartridge.getText().toString().equals("x28")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x27));
        } else if (cartridge.getText().toString().equals("x27")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x26));
        } else if (cartridge.getText().toString().equals("x26")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x25));
        } else if (cartridge.getText().toString().equals("x25")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x24));
        } else if (cartridge.getText().toString().equals("x24")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x23));
        } else if (cartridge.getText().toString().equals("x23")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x22));
        } else if (cartridge.getText().toString().equals("x22")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x21));
        } else if (cartridge.getText().toString().equals("x21")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x20));
        } else if (cartridge.getText().toString().equals("x20")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x19));
        } else if (cartridge.getText().toString().equals("x19")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x18));
        } else if (cartridge.getText().toString().equals("x18")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x17));
        } else if (cartridge.getText().toString().equals("x17")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x16));
        } else if (cartridge.getText().toString().equals("x16")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x15));
        } else if (cartridge.getText().toString().equals("x15")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x14));
        } else if (cartridge.getText().toString().equals("x14")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x13));
        } else if (cartridge.getText().toString().equals("x13")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x12));
        } else if (cartridge.getText().toString().equals("x12")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x11));
        } else if (cartridge.getText().toString().equals("x11")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x10));
        } else if (cartridge.getText().toString().equals("x10")) {
            soundPlay(pistolSound);
            // The label turns red as the count drops from ten to nine, the count at which reload
            // becomes allowed.
            cartridge.setTextColor(Color.parseColor("#d50000"));
            cartridge.setText(getString(R.string.x9));
        } else if (cartridge.getText().toString().equals("x9")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x8));
        } else if (cartridge.getText().toString().equals("x8")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x7));
        } else if (cartridge.getText().toString().equals("x7")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x6));
        } else if (cartridge.getText().toString().equals("x6")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x5));
        } else if (cartridge.getText().toString().equals("x5")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x4));
        } else if (cartridge.getText().toString().equals("x4")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x3));
        } else if (cartridge.getText().toString().equals("x3")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x2));
        } else if (cartridge.getText().toString().equals("x2")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x1));
        } else if (cartridge.getText().toString().equals("x1")) {
            soundPlay(pistolSound);
            cartridge.setText(getString(R.string.x0));
        } else {
            noBullets.start();
        }
        // Runs after every tick so the blink starts the moment the label reaches "x0".
        bulletAnimation();
    }

    //Метод onDestroy() вызывается при уничтожении активности, а onPause() - при приостановке

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving after super.onDestroy still works, because the label view and its text are still
        // held by this object.
        saveText();
    }
}
