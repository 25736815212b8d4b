/*
 * Drives the photo viewer, Gallery96562_Content, opened either from an index cell or from an
 * intent with the "index_position" extra. The tests cover Glide loading with a title and a hidden
 * caption, keeping that caption state over recreation, Up back to the index, and the photo's
 * context menu. The helpers at the bottom are also used by ShareTest and WallpaperTest.
 */
package com.ixvoro.glitter.love.wallpaper;

import static com.ixvoro.glitter.love.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.module.ManifestParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

  @Before
  public void setUp() throws Exception {
    resetSingletons();
  }

  @Test
  public void tappingThumbnailOpensViewerAtThatPhoto() throws Exception {
    Gallery96562 index = launchIndex();
    // The click only records the intent, so the viewer is built from it by hand below. Its
    // position extra is what puts the pager at item 2.
    cell(index, 2).performClick();
    Intent opened = shadowOf(index).getNextStartedActivity();
    assertEquals(Gallery96562_Content.class.getName(), opened.getComponent().getClassName());
    Gallery96562_Content viewer = openViewer(opened).get();
    assertEquals(2, viewer.viewPager.getCurrentItem());
  }

  @Test
  public void pageShowsPhotoFromGlideWithTitleAndHiddenCaption() throws Exception {
    // Glide takes GlideConfiguration from the manifest
    assertTrue(new ManifestParser(app()).parse().get(0) instanceof GlideConfiguration);
    // Position 1 is the green photo.
    Gallery96562_Content viewer = openViewer(viewerIntent(1)).get();
    assertPageShows(viewer, 1, "Green", "A plain green placeholder photo", View.GONE);
    viewer.viewPager.setCurrentItem(2);
    assertPageShows(viewer, 2, "Blue", "A plain blue placeholder photo", View.GONE);
  }

  @Test
  public void hiddenCaptionsStayHiddenAfterRecreation() throws Exception {
    ActivityController<Gallery96562_Content> controller = openViewer(viewerIntent(0));
    // recreate() tears the activity down and rebuilds it from its saved state, so the pages come
    // back as restored fragments.
    controller.recreate();
    // A saved state without the caption key would show the captions
    controller.get().viewPager.setCurrentItem(2);
    assertPageShows(controller.get(), 2, "Blue", "A plain blue placeholder photo", View.GONE);
  }

  @Test
  public void upFromViewerReturnsToIndex() throws Exception {
    Gallery96562 index = launchIndex();
    // The index's toolbar has no Up arrow, whereas the viewer's is enabled because its parent is
    // reachable.
    assertNull(((Toolbar) index.findViewById(R.id.toolbar)).getNavigationIcon());
    Gallery96562_Content viewer = openViewer(viewerIntent(0)).get();
    assertEquals(viewer.getString(R.string.Gallery96562_activity_title), viewer.getSupportActionBar().getTitle());
    assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // Home runs AndromoActivity.onOptionsItemSelected. It starts the first parent class name other
    // than the viewer's own with CLEAR_TOP, and the viewer finishes.
    shadowOf(viewer).clickMenuItem(android.R.id.home);
    assertEquals(Gallery96562.class.getName(),
      shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void longPressOnPhotoOpensContextMenu() throws Exception {
    Gallery96562_Content viewer = openViewer(viewerIntent(0)).get();
    Adapter menu = longPress(page(viewer, 0).findViewById(R.id.photo));
    // Wallpaper comes first and share second; WallpaperTest sees only one item where wallpaper is
    // unsupported.
    assertEquals(2, menu.getCount());
    assertEquals(viewer.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).toString());
    assertEquals(viewer.getString(R.string.photo_context_menu_share), menu.getItem(1).toString());
  }

  static Intent viewerIntent(int position) {
    return new Intent(app(), Gallery96562_Content.class).putExtra("index_position", position);
  }

  static ActivityController<Gallery96562_Content> openViewer(Intent intent) {
    return Robolectric.buildActivity(Gallery96562_Content.class, intent).setup();
  }

  static View page(Gallery96562_Content viewer, int position) {
    // Goes through the pager adapter's fragments list, so the page at this position must already
    // have been created.
    return viewer.pagerAdapter.fragments.get(position).get().getView();
  }

  static void assertPageShows(Gallery96562_Content viewer, int position, String title, String caption,
                              int captionVisibility) throws Exception {
    View page = page(viewer, position);
    ImageView photo = page.findViewById(R.id.photo);
    // Glide fits the 96 px placeholder photo to the page, so a larger bitmap shows it came through Glide
    idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
      && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 96);
    // Title and caption text are set whether or not the caption area is shown, so they are checked
    // even when it is GONE.
    assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
    assertEquals(caption, ((TextView) page.findViewById(R.id.caption)).getText().toString());
    assertEquals(captionVisibility, page.findViewById(R.id.caption_area).getVisibility());
  }
}
