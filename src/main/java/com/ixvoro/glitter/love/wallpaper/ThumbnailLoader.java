package com.ixvoro.glitter.love.wallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of the asset photos on a background thread and keeps them in memory.
 */
public final class ThumbnailLoader {
  private static ThumbnailLoader instance;

  private final Context context;
  /**
   * LruCache counts entries by default, so at most 64 thumbnails are kept, whatever their size.
   */
  private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
  /**
   * A single thread: loads run one at a time, in the order they were asked for.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ThumbnailLoader(Context context) {
    this.context = context;
  }

  /**
   * Synchronized so that two callers cannot create two loaders. The application context keeps the
   * singleton from holding an activity.
   */
  public static synchronized ThumbnailLoader getInstance(Context context) {
    if (instance == null) {
      instance = new ThumbnailLoader(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * @param path Asset path of the photo.
   * @param request Where to show the thumbnail once it has loaded.
   * @return The cached thumbnail, or null when it is loading. A finished load is shown only if the
   * request's view is still tagged with the path.
   */
  public BitmapDrawable loadThumbnail(final String path, final ThumbnailRequest request) {
    BitmapDrawable cached = cache.get(path);
    if (cached == null) {
      // Requests are not merged: two calls for an uncached path decode it twice, and the later put
      // replaces the earlier one.
      executor.execute(() -> {
        try (InputStream input = context.getAssets().open(path)) {
          BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
            BitmapFactory.decodeStream(input));
          // The cache and the view are touched only on the main thread.
          mainHandler.post(() -> {
            cache.put(path, drawable);
            // A view retagged for another photo while this one loaded keeps its new image.
            if (path.equals(request.imageView.getTag())) {
              request.imageView.setImageDrawable(drawable);
            }
          });
        }
        catch (IOException e) {
          // A missing asset is only logged. Nothing is cached, so the next call tries again.
          e.printStackTrace();
        }
      });
    }
    return cached;
  }
}
