// Stand-in for the old AdMob SDK's AdView, which no registry serves: ads are not rebuilt here.
// A plain, empty View of the banner's size that takes the banner's place in the layout; loadAd does nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    /**
     * adUnitId goes unused here; the real AdView requests its ads with it.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
    }

    public void loadAd(AdRequest request) {
    }
}
