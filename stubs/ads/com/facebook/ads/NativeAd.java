// Stand-in for the ad service's native ad (an ad service is not rebuilt here): one ad that a list
// may hold beside its items. This stand-in serves no ads, so no list ever holds one.
package com.facebook.ads;

public class NativeAd {
}
