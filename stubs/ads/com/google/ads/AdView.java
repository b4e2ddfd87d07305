// Stand-in for the old AdMob SDK's AdView, which no registry serves: ads are not rebuilt here.
// A plain, empty View that takes the banner's place in the layout; loadAd does nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
