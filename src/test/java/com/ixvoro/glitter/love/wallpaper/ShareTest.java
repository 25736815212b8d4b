/*
 * Tests sharing the current or long-pressed photo, and the content provider that serves it. Either
 * share path starts an ACTION_CHOOSER around ACTION_SEND whose stream is PROVIDER plus the asset
 * path. The provider tests read that URI back through ContentResolver and compare it with the
 * asset.
 */
package com.ixvoro.glitter.love.wallpaper;

import static com.ixvoro.glitter.love.wallpaper.AppTestSupport.*;
import static com.ixvoro.glitter.love.wallpaper.ViewerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Menu;

import java.io.FileNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  /**
   * Appending an asset path gives the URI that a share carries and the provider resolves.
   */
  static final String PROVIDER = "content://com.ixvoro.glitter.love.wallpaper.provider.FileAssetProvider/";

  @Before
  public void setUp() throws Exception {
    resetSingletons();
  }

  @Test
  public void viewerSharesCurrentPhotoFromToolbarAndContextMenu() throws Exception {
    Gallery96562_Content viewer = openViewer(viewerIntent(1)).get();
    Menu options = shadowOf(viewer).getOptionsMenu();
    assertNull(options.findItem(R.id.captions));
    assertNotNull(options.findItem(R.id.set_as_wallpaper));
    // getNextStartedActivity removes the intent it returns, so the check after the long press sees
    // only the context-menu share.
    viewer.onOptionsItemSelected(options.findItem(R.id.share));
    assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "green.jpg");
    // Item 1 is share; item 0 is set as wallpaper.
    chooseFromContextMenu(page(viewer, 1).findViewById(R.id.photo), 1);
    assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "green.jpg");
  }

  @Test
  public void indexSharesLongPressedPhoto() throws Exception {
    Gallery96562 index = launchIndex();
    // Cell 2 holds the blue photo.
    chooseFromContextMenu(cell(index, 2), 1);
    assertSharesPhoto(shadowOf(index).getNextStartedActivity(), "blue.jpg");
  }

  @Test
  public void providerServesSharedPhoto() throws Exception {
    Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "green.jpg");
    byte[] asset = app().getAssets().open(PHOTO_DIR + "green.jpg").readAllBytes();
    ContentResolver resolver = app().getContentResolver();
    // Even with no projection the row carries name, size and MIME type; the size must equal the
    // asset's byte count.
    try (Cursor row = resolver.query(uri, null, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals("green.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
    }
    assertEquals("image/jpeg", resolver.getType(uri));
    assertArrayEquals(asset, resolver.openInputStream(uri).readAllBytes());
    assertArrayEquals(asset,
      resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream().readAllBytes());
  }

  @Test
  public void providerRefusesUnknownPath() {
    Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "missing.jpg");
    // A path with no asset behind it fails with the unable_to_open_file message, filled in with
    // the URI.
    FileNotFoundException refused = assertThrows(FileNotFoundException.class,
      () -> app().getContentResolver().openInputStream(uri));
    assertEquals(app().getString(R.string.unable_to_open_file, uri), refused.getMessage());
  }

  static void assertSharesPhoto(Intent chooser, String file) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(app().getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    // The send intent travels inside the chooser as EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    assertEquals(Uri.parse(PROVIDER + PHOTO_DIR + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }
}
