package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad SDK, which is not rebuilt here: it loads and shows no ad, and an
 * interstitial step calls its callback at once.
 */
public class AppManage {
    public static final String ADMOB = "admob";
    public static final String ADMOB_I1 = "admob_i1";
    private static AppManage instance;

    public interface MyCallback {
        void callbackCall();
    }

    public static AppManage getInstance(Context context) {
        if (instance == null) {
            instance = new AppManage();
        }
        return instance;
    }

    public void loadintertialads(Activity activity, String network, String placement) {
    }

    public void show_INTERSTIAL(Activity activity, MyCallback callback, String network) {
        callback.callbackCall();
    }
}
