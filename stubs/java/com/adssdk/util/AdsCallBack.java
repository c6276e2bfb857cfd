package com.adssdk.util;

/** Stand-in for the ad service's callback (stubs/: the maker's ad library is not served). */
public interface AdsCallBack {
    void onNativeAdsCache();
}
