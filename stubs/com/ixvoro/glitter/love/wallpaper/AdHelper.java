// Stand-in for the app's ad service, which is not rebuilt here: it shows no ad and leaves the ad
// area empty.
package com.ixvoro.glitter.love.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

  public static void loadContentAd(Activity activity, LinearLayout layout) {
  }

  public static void setupAd(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
  }
}
