package com.ixvoro.glitter.love.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screens that one activity leads to.
 */
public final class Navigator {

  public static void navigate(Activity activity, Intent intent) {
    // The intent starts as given, with no flags added, so the new screen stacks above the caller.
    activity.startActivity(intent);
  }
}
