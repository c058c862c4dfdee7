package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request. It carries nothing, since the stand-in banner loads no ads.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
