package com.ixvoro.glitter.love.wallpaper;

import android.content.Context;

/**
 * The position saved for the photo index.
 */
public final class IndexState {

  /**
   * @return The saved index, or -1 when none is saved.
   */
  public static int restoreIndex(Context context) {
    // Whatever writes the position has to use the same file name and key.
    return context.getSharedPreferences("IndexState", Context.MODE_PRIVATE).getInt("index", -1);
  }
}
