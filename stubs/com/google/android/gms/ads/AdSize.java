// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served by Maven Central).
// A plain width/height pair in dp; FLUID uses the SDK's marker values.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize FLUID = new AdSize(-3, -4);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
