// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a request that the stand-in
// ads fill; the network extras it is built with are not needed by anything here.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * The extras are dropped here, whereas the real builder keeps them in the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
