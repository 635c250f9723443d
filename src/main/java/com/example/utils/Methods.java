/*
 * Wraps a Context for small device tasks the screens use. Both ad methods read Constants.adItem,
 * which must hold the loaded ad settings when they are called, and they show nothing when the
 * matching status is off.
 */
package com.example.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.apps.quotesdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers the screens share: network state, ads, status bar colour, wallpaper and saving images.
 */
public class Methods {

    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline here.
        return info != null && info.isConnected();
    }

    /**
     * Adds a banner to the layout when the ad settings turn banners on.
     */
    public void showBannerAd(LinearLayout layout) {
        // Boolean.TRUE.equals treats a null status the same as false, so no banner is added.
        if (Boolean.TRUE.equals(Constants.adItem.getBanner_ads_status())) {
            AdView adView = new AdView(context);
            // SMART_BANNER sizes the ad to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constants.adItem.getBanner_ads());
            // The view is added before the load starts, so the ad fills it when the request
            // returns.
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void setStatusColor(Window window) {
        // setStatusBarColor takes effect only with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /**
     * Loads an interstitial when the ad settings turn them on, and shows it once it is loaded.
     */
    public void loadInterAd(Activity activity) {
        if (Boolean.TRUE.equals(Constants.adItem.getInter_ads_status())) {
            final InterstitialAd ad = new InterstitialAd(activity);
            ad.setAdUnitId(Constants.adItem.getInter_ads());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shown from the listener because an interstitial can be shown only once it
                    // has loaded; if loading fails, nothing appears.
                    ad.show();
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        }
    }

    public void setWallpap(String path) {
        try {
            // decodeFile returns null when the path can't be read as an image.
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG file into "Quotes Diaries" on external storage.
     */
    public void saveImage(Bitmap bitmap) {
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Quotes Diaries");
        // The result of mkdirs is ignored; it is false when the folder already exists.
        root.mkdirs();
        // The name carries the current time in milliseconds.
        File file = new File(root, "Image-" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 on the 0 to 100 scale; the try-with-resources block closes the
            // stream even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
