package com.ixvoro.glitter.love.wallpaper;

import android.widget.ImageView;

/**
 * One thumbnail load: the view that is to show it and the asset path that it loads.
 */
public final class ThumbnailRequest {
  final ImageView imageView;
  /**
   * The loader checks the view's tag against the path passed to loadThumbnail, not against this
   * field.
   */
  final String path;

  public ThumbnailRequest(ImageView imageView, String path) {
    this.imageView = imageView;
    this.path = path;
  }
}
