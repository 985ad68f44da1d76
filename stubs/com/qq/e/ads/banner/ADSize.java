package com.qq.e.ads.banner;

/** Stand-in for Tencent's ad SDK (not served by any reachable registry): the banner size. */
public enum ADSize {
    BANNER
}
