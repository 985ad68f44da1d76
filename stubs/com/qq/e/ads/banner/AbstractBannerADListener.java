package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/** Stand-in for Tencent's ad SDK (not served by any reachable registry): the banner's listener. */
public abstract class AbstractBannerADListener {

    public void onNoAD(AdError error) {
    }

    public void onADReceiv() {
    }
}
