/*
 * Shows a splash screen that cycles logo images while it settles the ad unit ids, then opens
 * COM_BLFOUR_MainActivity, possibly after a consent dialog and an app-open ad. getOnlineIds first
 * reads the ids cached in the "bdcPref" preferences. When a network is up, it overwrites them from
 * a remote text file fetched with OkHttp, saves them back and then calls next(). next() shows the
 * consent dialog only when consent is unrecorded, a network is up and the SDK places the user in
 * the EEA. It then reaches goToMain(), whose nine-second countdown decides when to show the ad and
 * leave. The ids live in public static fields, so other screens read them directly; for example,
 * COM_BLFOUR_StartActivity uses nativeid_start.
 */
package com.syvelix.archivertool.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class COM_BLFOUR_SplashActivity extends AppCompatActivity {


    /**
     * Whole seconds left on the countdown, rounded up in onTick; goToMain and onFinish reset it to
     * 0.
     */
    private long secondsRemaining;
    public static boolean isLoaded = false;
    private ConsentSDK consentSDK;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;


    /**
     * "11" is the starting value here and also the default for each preference read in
     * getOnlineIds, so an id never saved and never served keeps it.
     */
    public static String banner_AllZip = "11", banner_Fav = "11", fullscreen_main = "11", fullscreen_compress = "11", fullscreen_exit = "11", fullscreen_fav = "11", nativeid_start = "11", nativeid_main = "11", appopen = "11", pubid = "11";

    /**
     * Base address of the config file; a test or a run can point it at a server on this machine.
     */
    public static String configAddress = "https://config-host.example/";


    ImageView logoImage;
    int imageArray[] = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        logoImage = findViewById(R.id.txtlogo);
        // The logo is scaled against a 1080x1920 reference with integer division. On a 720x1280
        // screen it gets 720*250/1080 = 166 px width and 1280*30/1920 = 20 px height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 250 / 1080, (getResources().getDisplayMetrics().heightPixels) * 30 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoImage.setLayoutParams(layoutParams);
        Utils.SetUILinear(COM_BLFOUR_SplashActivity.this, findViewById(R.id.icon), 523, 523, 0);
        Utils.SetUILinear(COM_BLFOUR_SplashActivity.this, findViewById(R.id.title), 600, 104, 20);


        // A Runnable reposts itself every 1000 ms and shows the next drawable each time, so the
        // logo animates while the config request and the countdown run.
        final int delay = 1000;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int i = 0;

            public void run() {
                // The cycle ends with the splash: once it is destroyed, nothing is set or reposted.
                if (isDestroyed()) return;
                logoImage.setImageResource(imageArray[i]);

                i++;
                // After p4 the index reaches 4, which exceeds the last index 3, so it wraps to 0
                // and the sequence repeats p1, p2, p3, p4, p1.
                if (i > imageArray.length - 1) {
                    i = 0;
                }
                handler.postDelayed(this, delay);
            }
        }, delay);


        // Starts loading the ids right away, alongside the image cycle, which keeps running
        // independently.
        onSuccess();


    }

    private void onSuccess() {
        getOnlineIds();

    }


    /**
     * The cached ids are loaded before any network work. This way every path to next() has the
     * last saved values or "11": offline, request failure, non-2xx status and exception. Only a
     * successful response changes and persists them.
     */
    private void getOnlineIds() {

        sharedPreferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        banner_AllZip = sharedPreferences.getString("banner_AllZip", "11");
        banner_Fav = sharedPreferences.getString("banner_Fav", "11");
        fullscreen_main = sharedPreferences.getString("fullscreen_main", "11");
        fullscreen_exit = sharedPreferences.getString("fullscreen_exit", "11");
        fullscreen_fav = sharedPreferences.getString("fullscreen_fav", "11");
        fullscreen_compress = sharedPreferences.getString("fullscreen_compress", "11");
        nativeid_main = sharedPreferences.getString("nativeid_main", "11");
        nativeid_start = sharedPreferences.getString("nativeid_start", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");


        // With no connected network the fetch is skipped entirely.
        if (isNetworkAvailable()) {
            try {


                OkHttpClient ok = new OkHttpClient();
                // The file name is the package name plus ".txt" appended to configAddress, so each
                // package reads its own file.
                String url = configAddress + getPackageName() + ".txt";
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // enqueue delivers callbacks on an OkHttp background thread. Each path therefore
                // posts next() with runOnUiThread, because next() builds the consent dialog and
                // starts activities.
                ok.newCall(request).enqueue(new Callback() {

                    public void onFailure(Call call, final IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // On a non-2xx status the body is never read, the response is closed, and
                        // the flow continues with the cached ids.
                        if (!response.isSuccessful()) {
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                            return;
                        }

                        // Each response header is printed to standard output as "name: value";
                        // this has no effect on parsing.
                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }


                        // string() reads and consumes the whole body. The trim drops surrounding
                        // whitespace, such as a trailing newline.
                        String body = response.body().string().trim();

                        // Entries are separated by '#', each one is "key$value"
                        String entries[] = body.split("#");
                        // For example, the body "banner_Fav$abc#\npubid$ xyz " sets banner_Fav to
                        // "abc" and pubid to "xyz". For "a$b$c" only the second piece, "b", is
                        // taken as the value.
                        for (int i = 0; i < entries.length; i++) {

                            // '$' is a regex metacharacter, so it must be escaped for split.
                            // Unknown keys fall through the switch and are ignored, and so does
                            // an entry with no value, which keeps that key's cached value.
                            if (entries[i].split("\\$").length < 2) continue;
                            // The key is trimmed so that whitespace or a newline between entries
                            // still matches a case label.
                            String key = entries[i].split("\\$")[0].trim();

                            switch (key) {
                                case "banner_AllZip":
                                    banner_AllZip = entries[i].split("\\$")[1].trim();
                                    break;
                                case "banner_Fav":
                                    banner_Fav = entries[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_main":
                                    fullscreen_main = entries[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_exit":
                                    fullscreen_exit = entries[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_fav":
                                    fullscreen_fav = entries[i].split("\\$")[1].trim();
                                    break;
                                case "fullscreen_compress":
                                    fullscreen_compress = entries[i].split("\\$")[1].trim();
                                    break;
                                case "nativeid_start":
                                    nativeid_start = entries[i].split("\\$")[1].trim();
                                    break;
                                case "nativeid_main":
                                    nativeid_main = entries[i].split("\\$")[1].trim();
                                    break;
                                case "appopen":
                                    appopen = entries[i].split("\\$")[1].trim();
                                    break;
                                case "pubid":
                                    pubid = entries[i].split("\\$")[1].trim();
                                    break;


                            }

                        }

                        // All ten ids are written back, changed or not. commit() writes
                        // synchronously on this background thread before next() is posted, so the
                        // values are on disk before navigation begins.
                        myEdit.putString("banner_AllZip", banner_AllZip);
                        myEdit.putString("banner_Fav", banner_Fav);
                        myEdit.putString("fullscreen_main", fullscreen_main);
                        myEdit.putString("fullscreen_exit", fullscreen_exit);
                        myEdit.putString("fullscreen_fav", fullscreen_fav);
                        myEdit.putString("fullscreen_compress", fullscreen_compress);
                        myEdit.putString("nativeid_main", nativeid_main);
                        myEdit.putString("nativeid_start", nativeid_start);
                        myEdit.putString("appopen", appopen);
                        myEdit.putString("pubid", pubid);
                        myEdit.commit();


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });

                    }
                });


            } catch (Exception e) {
                // Any exception thrown while building or enqueuing the request falls back to the
                // cached ids. An example is an invalid URL formed from configAddress, which
                // Request.Builder rejects.
                next();

            }
        } else {

            next();
        }

    }

    /**
     * The consent SDK is built here with the current pubid, so this must run only after the ids
     * are settled. When the dialog is shown, its callback records consent, dismisses the builder's
     * static dialog and then continues to goToMain.
     */
    void next() {
        initConsentSDK(getApplicationContext());
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsent) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();


                }
            });
        } else {
            goToMain();

        }
    }


    /**
     * If the app-open ad manager holds no ad yet, a load starts here. The countdown then polls
     * that manager to decide when to leave.
     */
    public void goToMain() {


        secondsRemaining = 0;


        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);
        }
        createTimer(9);


    }


    /**
     * Returns false when there is no active network as well as when the active one is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * The publisher id is whatever pubid holds at this moment: fetched, cached or "11".
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(pubid)
                .build();
    }

    /**
     * Records in "consentpreff" that consent was handled, so isConsentDone makes next() skip the
     * dialog on later launches. apply() writes asynchronously.
     */
    void setPref() {

        SharedPreferences sharedPref = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();

    }

    boolean isConsentDone() {
        SharedPreferences sharedPref = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("isDone", false);
    }

    /**
     * Each tick rounds up to whole seconds. At 6500 ms left, 6 + 1 = 7, so nothing happens; at
     * 5999 ms, 5 + 1 = 6, so the branches run. No tick acts until fewer than 6000 ms remain, which
     * gives the ad load a head start.
     */
    private void createTimer(long seconds) {
        final CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);

                        // The branches are checked in order: offline, then ad load failed, then ad
                        // available. Each route that leaves calls cancel(), so no later tick or
                        // onFinish navigates a second time.
                        if (secondsRemaining < 7 && !isNetworkAvailable()) {
                            MyApplication.needToShow = false;
                            Intent intentToBeCalled = new Intent(COM_BLFOUR_SplashActivity.this, COM_BLFOUR_MainActivity.class);
                            startActivity(intentToBeCalled);
                            finish();
                            cancel();
                        } else if (secondsRemaining < 7 && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;

                            Intent intentToBeCalled = new Intent(COM_BLFOUR_SplashActivity.this, COM_BLFOUR_MainActivity.class);
                            startActivity(intentToBeCalled);
                            finish();
                            cancel();
                        } else if (secondsRemaining < 7 && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {


                            Application application = getApplication();

                            // If the application is not a MyApplication, there is no ad manager to
                            // show from, so the main screen opens directly.
                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                Intent intentToBeCalled = new Intent(COM_BLFOUR_SplashActivity.this, COM_BLFOUR_MainActivity.class);
                                startActivity(intentToBeCalled);

                                finish();
                                cancel();
                                return;
                            }


                            ((MyApplication) application)
                                    .showAdIfAvailable(
                                            COM_BLFOUR_SplashActivity.this,
                                            new MyApplication.OnShowAdCompleteListener() {
                                                @Override
                                                public void onShowAdComplete() {

                                                    MyApplication.needToShow = false;
                                                    Intent intentToBeCalled = new Intent(COM_BLFOUR_SplashActivity.this, COM_BLFOUR_MainActivity.class);
                                                    startActivity(intentToBeCalled);
                                                    finish();


                                                }
                                            });
                            // The timer is cancelled as soon as showAdIfAvailable returns, while
                            // the main screen opens only in onShowAdComplete. That keeps the
                            // countdown from navigating while the ad is on screen.
                            cancel();


                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only if no tick branch fired, which means the network stayed up
                        // and the ad neither loaded nor failed in time. showAdIfAvailable is still
                        // called, and navigation happens in its completion listener.
                        secondsRemaining = 0;
                        Application application = getApplication();

                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            Intent intentToBeCalled = new Intent(COM_BLFOUR_SplashActivity.this, COM_BLFOUR_MainActivity.class);
                            startActivity(intentToBeCalled);
                            finish();
                            return;
                        }

                        // Show the ad (if available) and navigate to MainActivity after the ad is dismissed
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        COM_BLFOUR_SplashActivity.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {

                                                MyApplication.needToShow = false;
                                                Intent intentToBeCalled = new Intent(COM_BLFOUR_SplashActivity.this, COM_BLFOUR_MainActivity.class);
                                                startActivity(intentToBeCalled);
                                                finish();


                                            }
                                        });


                    }
                };
        countDownTimer.start();
    }


}
