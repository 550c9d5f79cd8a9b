/*
 * Stand-in for the mobile ads SDK (an ad service, not rebuilt here): a banner view.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
