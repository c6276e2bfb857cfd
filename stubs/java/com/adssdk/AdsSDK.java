package com.adssdk;

import android.view.View;
import android.view.ViewGroup;

import com.adssdk.util.AdsCallBack;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's ad service (stubs/): it never has an ad, so banners stay hidden. */
public class AdsSDK {
    private static final AdsSDK instance = new AdsSDK();
    private final Map<String, AdsCallBack> adsCallBacks = new HashMap<>();

    public static AdsSDK getInstance() {
        return instance;
    }

    public void loadBannerAd(ViewGroup container, String adName) {
        container.setVisibility(View.GONE);
    }

    public void showInterstitialAd() {
    }

    public void addAdsCallBack(String name, AdsCallBack callBack) {
        adsCallBacks.put(name, callBack);
    }

    public AdsCallBack removeAdsCallBack(String name) {
        return adsCallBacks.remove(name);
    }
}
