// Stand-in for the ad service's settings (see AdHelper): only the placement that the viewer names.
package com.ixvoro.glitter.love.wallpaper;

public final class AdConfig {

  public enum Placement {
    CONTENT
  }
}
