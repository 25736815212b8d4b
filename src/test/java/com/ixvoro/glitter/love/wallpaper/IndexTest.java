/*
 * Checks the launcher screen and ThumbnailLoader. launchIndex waits until every adapter item's
 * thumbnail has a drawable; the second test calls the loader directly with views tagged for
 * different paths.
 */
package com.ixvoro.glitter.love.wallpaper;

import static com.ixvoro.glitter.love.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

  @Before
  public void setUp() throws Exception {
    // The loader is static, so a thumbnail cached by an earlier test would come back at once and
    // break the null checks below.
    resetSingletons();
  }

  @Test
  public void launchShowsTitleAndOneThumbnailPerPhoto() throws Exception {
    Gallery96562 index = launchIndex();
    Toolbar toolbar = index.findViewById(R.id.toolbar);
    assertEquals(index.getString(R.string.Gallery96562_activity_title), toolbar.getTitle().toString());
    String[] files = index.getResources().getStringArray(R.array.Gallery96562_photo_index_files);
    assertEquals(files.length, index.recyclerView.getChildCount());
    for (int i = 0; i < files.length; i++) {
      ImageView thumbnail = cell(index, i).findViewById(R.id.thumbnail);
      // 96 px is the width of the placeholder photos in the assets
      assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }
  }

  @Test
  public void cachedThumbnailComesBackAtOnceAndStaleViewIsLeftAlone() throws Exception {
    ThumbnailLoader loader = ThumbnailLoader.getInstance(app());
    String red = PHOTO_DIR + "red.jpg";
    ImageView movedOn = new ImageView(app());
    movedOn.setTag(PHOTO_DIR + "green.jpg");
    ImageView waiting = new ImageView(app());
    waiting.setTag(red);

    // Both calls miss the cache and queue a decode. This result is dropped because the view's tag
    // names another path.
    assertNull(loader.loadThumbnail(red, new ThumbnailRequest(movedOn, red)));
    assertNull(loader.loadThumbnail(red, new ThumbnailRequest(waiting, red)));
    idleUntil(() -> waiting.getDrawable() != null);
    // Posts run in the order they were queued, so this result was already turned away.
    assertNull(movedOn.getDrawable());
    // The cache now holds the drawable, so it comes back at once and no new load is queued.
    assertNotNull(loader.loadThumbnail(red, new ThumbnailRequest(waiting, red)));
  }
}
