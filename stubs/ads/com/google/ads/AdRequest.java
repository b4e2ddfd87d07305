// Stand-in for the old AdMob SDK's AdRequest (not served): an empty request that AdView.loadAd ignores.
package com.google.ads;

public class AdRequest {
}
