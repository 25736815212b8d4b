package com.ixvoro.glitter.love.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo is handed over to be set as wallpaper.
 */
public final class WallpaperHelper {

  /**
   * @return True: the photo is offered to other apps through an ATTACH_DATA chooser.
   */
  public static boolean usesAttachIntent() {
    // Fixed answer; callers take the chooser route.
    return true;
  }

  /**
   * @return False: no fallback is configured, so when no app takes ATTACH_DATA the photo is set
   * straight from the asset.
   */
  public static boolean hasFallbackHandler() {
    return false;
  }

  /**
   * Opens the system's wallpaper picker.
   */
  public static void handleFallback(Activity activity) {
    // The intent carries no photo; the user picks the wallpaper in the system picker.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
