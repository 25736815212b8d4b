package com.ixvoro.glitter.love.wallpaper;

import android.app.WallpaperManager;

/**
 * Whether this device lets the app set the wallpaper.
 */
public final class WallpaperSupport {

  /**
   * @return True when the device has no wallpaper, or does not allow the app to set it.
   */
  public static boolean isDisabled() {
    // Uses the application instance so callers need no context. It must not run before the
    // application's onCreate.
    WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
    return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
  }
}
