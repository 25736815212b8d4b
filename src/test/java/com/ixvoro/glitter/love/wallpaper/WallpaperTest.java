/*
 * Tests setting a photo as wallpaper from the index's context menu and the viewer's menus. The
 * path runs through the WRITE_EXTERNAL_STORAGE request, which is answered under code 2 and may be
 * preceded by a rationale dialog. It then saves a copy of the asset under Pictures, adds a
 * media-store row for it and opens an ATTACH_DATA chooser on that row's URI. When no app takes
 * ATTACH_DATA, the asset goes to WallpaperManager directly. On a device without wallpaper, the
 * item is left out of the menus.
 */
package com.ixvoro.glitter.love.wallpaper;

import static com.ixvoro.glitter.love.wallpaper.AppTestSupport.*;
import static com.ixvoro.glitter.love.wallpaper.ViewerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
  static final int GRANTED = PackageManager.PERMISSION_GRANTED;
  static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /**
   * The media store of a device before scoped storage, which the app targets: rows are inserted
   * and found by their _data path. Robolectric's own refuses _data.
   */
  public static class MediaStoreBeforeScopedStorage extends ContentProvider {
    /**
     * Holds the inserted _data paths. A row's id is its place in the list plus one, so the first
     * insert gets 1 and the second 2.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
      // The first selection argument is matched against the stored paths; an unknown path gives an
      // empty cursor.
      if (paths.contains(args[0])) {
        rows.addRow(new Object[] {paths.indexOf(args[0]) + 1});
      }
      return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      paths.add(values.getAsString(MediaStore.Images.Media.DATA));
      // The new list size is the id, so the returned URI ends in 1 after the first insert.
      return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Before
  public void setUp() throws Exception {
    resetSingletons();
    // Registered under the media authority that MediaStore image URIs use, so the app's inserts
    // and lookups reach this class.
    Robolectric.setupContentProvider(MediaStoreBeforeScopedStorage.class, "media");
  }

  @Test
  public void indexSetsWallpaperThroughChooserOnceWriteIsGranted() throws Exception {
    Gallery96562 index = launchIndex();
    chooseFromContextMenu(cell(index, 0), 0);
    // Without the permission, choosing item 0 (set as wallpaper) only requests it, under code 2.
    assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    // The grant is delivered by hand. The copy is then saved and, being the first insert, gets
    // media id 1.
    index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {GRANTED});
    assertChooserAttaches(index, "wallpaper.jpg", "red.jpg", 1);
  }

  @Test
  public void viewerMenuSetsWallpaperTwiceUnderNewNames() throws Exception {
    // Granting up front skips the request, so the menu item goes straight to saving.
    shadowOf(app()).grantPermissions(WRITE);
    Gallery96562_Content viewer = openViewer(viewerIntent(2)).get();
    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
    assertChooserAttaches(viewer, "wallpaper.jpg", "blue.jpg", 1);
    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
    // wallpaper.jpg exists from the first run, so the second copy is saved as wallpaper1.jpg and
    // inserted as row 2.
    assertChooserAttaches(viewer, "wallpaper1.jpg", "blue.jpg", 2);
  }

  @Test
  public void deniedPermissionSetsNothing() throws Exception {
    Gallery96562_Content viewer = openViewer(viewerIntent(0)).get();
    chooseFromContextMenu(page(viewer, 0).findViewById(R.id.photo), 0);
    assertEquals(WRITE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
    viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
    // Drains every started intent; none of them may be a chooser.
    for (Intent started; (started = shadowOf(viewer).getNextStartedActivity()) != null; ) {
      assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
    }
    // A denial also leaves no copy in Pictures.
    assertFalse(copy("wallpaper.jpg").exists());
  }

  @Test
  public void rationaleDialogAsksOnlyOnOk() throws Exception {
    shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
    Gallery96562 index = launchIndex();
    chooseFromContextMenu(cell(index, 1), 0);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app().getString(R.string.file_save_permission_request),
      ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // Cancel closes the dialog without asking; idling runs what the click posted.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertNull(shadowOf(index).getLastRequestedPermission());
    chooseFromContextMenu(cell(index, 1), 0);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // Only OK goes on to the permission request, under the same code 2.
    assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withoutAttachDataAppWallpaperIsSetFromAssetAndConfirmedOnce() throws Exception {
    shadowOf(app()).grantPermissions(WRITE);
    // With activity checks on, Robolectric refuses intents that no registered activity resolves,
    // which leaves no app for ATTACH_DATA.
    shadowOf(app()).checkActivities(true);
    Gallery96562_Content viewer = openViewer(viewerIntent(1)).get();
    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
    WallpaperManager wallpaper = WallpaperManager.getInstance(app());
    // The wallpaper bitmap is as wide as the asset, so it was set from the asset itself.
    assertEquals(96, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Two change broadcasts still give one toast: the confirmation is shown once.
    app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idleUntil(() -> ShadowToast.shownToastCount() > 0);
    assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void deviceWithoutWallpaperOffersNoSetAsWallpaper() throws Exception {
    // WallpaperSupport.isDisabled now returns true, so set as wallpaper is left out and only share
    // remains in the context menus.
    shadowOf(WallpaperManager.getInstance(app())).setIsWallpaperSupported(false);
    Gallery96562 index = launchIndex();
    assertEquals(1, longPress(cell(index, 0)).getCount());
    Gallery96562_Content viewer = openViewer(viewerIntent(0)).get();
    assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
    assertEquals(1, longPress(page(viewer, 0).findViewById(R.id.photo)).getCount());
  }

  static File copy(String name) {
    // The folder where saved copies land.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
      "Glitter Love Wallpaper/" + name);
  }

  static void assertChooserAttaches(Activity activity, String copyName, String photo, int mediaId) throws Exception {
    assertArrayEquals(app().getAssets().open(PHOTO_DIR + photo).readAllBytes(),
      Files.readAllBytes(copy(copyName).toPath()));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(app().getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId), attach.getData());
  }
}
