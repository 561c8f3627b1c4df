/*
 * Home screen that shows external-storage usage, four entry tiles and one native ad. onCreate
 * wires the native ad view and starts the ad request before the layout is sized and the clicks are
 * set, with the ad container hidden until an ad arrives. Browse and extract both open
 * COM_BLFOUR_DocumentActivity at the external storage root; the other two tiles open
 * COM_BLFOUR_AllzipActivity and COM_BLFOUR_FavActivity. The native ad unit id is read from
 * COM_BLFOUR_SplashActivity.nativeid_start, so it is whatever the splash screen left there.
 */
package com.syvelix.archivertool.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.syvelix.archivertool.R;
import com.syvelix.archivertool.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class COM_BLFOUR_StartActivity extends AppCompatActivity {
    LinearLayout filebrowser;
    ImageView compressfile, extractfile, favfiles, icon;
    Context context;
    public UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;
    private FrameLayout flNativeAds;
    /**
     * Static, so the ad that was last populated into the view can be read outside this activity.
     */
    public static UnifiedNativeAd shownNativeAd;
    TextView tv_free;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_blfour_activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initNativeAdvanceAds();

        setView();
        setClick();

    }

    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    public void setView() {
        context = this;
        filebrowser = findViewById(R.id.filebrowser);
        compressfile = findViewById(R.id.compressfiles);
        extractfile = findViewById(R.id.extractfiles);
        favfiles = findViewById(R.id.favfiles);
        icon = findViewById(R.id.icon);
        tv_free = findViewById(R.id.tv_free);
        progressBar = findViewById(R.id.progressBar);

        Utils.SetUILinear(context, filebrowser, 950, 285, 50);
        Utils.SetUILinear(context, extractfile, 330, 377, 25);
        Utils.SetUILinear(context, compressfile, 330, 377, 25);
        Utils.SetUILinear(context, favfiles, 330, 377, 25);
        Utils.SetUILinear(context, icon, 171, 171, 0);


        // Bytes are converted to GB by dividing by 1048576 and then by 1024, truncating each time;
        // the long casts keep the product from overflowing int. For example, 4096-byte blocks ×
        // 16,000,000 blocks = 65,536,000,000 bytes, which is 62,500 MiB and therefore 61 GB.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = (((long) statFs.getBlockSize() * (long) statFs.getBlockCount()) / 1048576L) / 1024;
        long available = (((long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks()) / 1048576L) / 1024;
        // The progress bar's maximum is the total and its progress is the used space, both in
        // whole GB, so a 61 GB card with 20 GB free shows 41 of 61.
        int usage = (int) (total - available);
        progressBar.setMax((int) total);

        progressBar.setProgress(usage);
        // Because the values are already whole numbers, the format always ends in ".00", for
        // example "20.00 GB/61.00 GB" as available over total.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String tot = decimalFormat.format(total).concat(" GB");
        String avail = decimalFormat.format(available).concat(" GB");

        Log.e("ttt", "Available GB : " + tot);

        tv_free.setText(avail + "/" + tot);


    }


    public void setClick() {
        // Both document tiles capture this same root path, so browse and extract open the same
        // screen in the same place.
        String intPath = Environment.getExternalStorageDirectory().getPath();


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        filebrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, COM_BLFOUR_DocumentActivity.class);
                intent.putExtra("path", intPath);
                startActivity(intent);
            }
        });
        extractfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, COM_BLFOUR_DocumentActivity.class);
                intent.putExtra("path", intPath);
                startActivity(intent);
            }
        });
        compressfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, COM_BLFOUR_AllzipActivity.class));
            }
        });
        favfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, COM_BLFOUR_FavActivity.class));
            }
        });
    }

    /**
     * The container starts GONE and only loadNativeAds' success callback makes it visible. Each
     * asset view is registered with the ad view here because populateNativeAdView reads and casts
     * those registered views.
     */
    private void initNativeAdvanceAds() {

        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAds();

    }

    /**
     * Headline, body and call-to-action are set without null checks. Icon, rating and advertiser
     * are each hidden with INVISIBLE when absent, which keeps their layout space. setNativeAd runs
     * last, after every asset view has been filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds one request with video starting unmuted and sends it through ConsentSDK.getAdRequest.
     * The loaded ad is shown only once the loader reports it is no longer loading. A failure is
     * only logged, so the container stays hidden.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        AdLoader.Builder builder = new AdLoader.Builder(this, COM_BLFOUR_SplashActivity.nativeid_start);
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(
                            UnifiedNativeAd unifiedNativeAd) {
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            shownNativeAd = unifiedNativeAd;
                            populateNativeAdView(unifiedNativeAd, nativeAdView);

                        }
                    }
                })

                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                                Log.e(
                                        "MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                            }
                        })
                .withNativeAdOptions(adOptions)
                .build();

        adLoader.loadAd(ConsentSDK.getAdRequest(this));

    }
}
