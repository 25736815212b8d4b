package com.ixvoro.glitter.love.wallpaper;

import android.app.Application;

/**
 * The app's Application. Code without a context of its own reaches the app's resources through it.
 */
public class AndromoApplication extends Application {
  private static AndromoApplication instance;

  /**
   * @return The running application.
   */
  public static AndromoApplication getInstance() {
    // This is null until onCreate below has run.
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Application.onCreate runs before any activity is created, so activities always see the
    // instance.
    instance = this;
  }
}
