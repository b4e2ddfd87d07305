// Stand-in for the old AdMob SDK's AdSize (not served): only the BANNER size that details names.
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
