package com.ixvoro.glitter.love.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only provider that serves files bundled in the app assets. Insert, update, delete and
 * openFile do nothing.
 */
public class FileAssetProvider extends ContentProvider {

  private AssetManager assets;

  public FileAssetProvider() {
  }

  @Override
  public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(@NonNull Uri uri) {
    // Every URI is reported as JPEG, whatever its name or extension.
    return "image/jpeg";
  }

  @Override
  public Uri insert(@NonNull Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    // The asset manager is cached here, so every open and query depends on onCreate having run
    // first.
    assets = getContext().getAssets();
    return true;
  }

  /**
   * Build detailed File Open fail error message
   * @param fileUri Shared file reference
   * @return Error message string
   */
  private static String getOpenErrorMessage(@NonNull Uri fileUri) {
    // The message comes from the application instance rather than this provider's context, so it
    // works from the static helper.
    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, fileUri);
  }

  /**
   * Open binary asset files
   * Overrides ContentProvider.openAssetFile
   * @param uri Filename reference, URI encoded
   * @param mode File Open mode, ignored
   * @return AssetFileDescriptor instance
   * @throws FileNotFoundException File not found
   */
  @Override
  public AssetFileDescriptor openAssetFile(@NonNull Uri uri, String mode) throws FileNotFoundException {
    AssetFileDescriptor asset = null;
    // A URI path such as "/Gallery96562/x/a.jpg" becomes the relative asset path
    // "Gallery96562/x/a.jpg", which is the form AssetManager expects.
    String path = uri.getPath();
    path = path.substring(1); // Strip off leading "/"
    if (path != null) {
      try {
        // openFd only works for assets stored uncompressed. A compressed asset raises IOException
        // here, like a missing one.
        asset = assets.openFd(path);
      }
      catch (IOException e) {
        // Any open failure reaches the caller as FileNotFoundException, the only checked exception
        // this override may throw.
        throw  new FileNotFoundException(getOpenErrorMessage(uri));
      }
    }
    else {
      throw  new FileNotFoundException(getOpenErrorMessage(uri));
    }
    return asset;
  }

  @Override
  public ParcelFileDescriptor openFile(@NonNull Uri uri, String mode) {
    return null;
  }

  /**
   * Open typed binary asset files
   * Overrides ContentProvider.openTypedAssetFile
   * @param uri Filename reference, URI encoded
   * @param mode File Open mode, ignored
   * @param opts Additional Bundle options, ignored
   * @return AssetFileDescriptor instance
   * @throws FileNotFoundException File not found
   */
  @Override
  public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, String mode, Bundle opts) throws FileNotFoundException {
    // Same lookup as openAssetFile. The requested type, mode and options do not change the result.
    AssetFileDescriptor asset = null;
    String path = uri.getPath();
    path = path.substring(1); // Strip off leading "/"
    if (path != null) {
      try {
        asset = assets.openFd(path);
      }
      catch (IOException e) {
        throw  new FileNotFoundException(getOpenErrorMessage(uri));
      }
    }
    else {
      throw  new FileNotFoundException(getOpenErrorMessage(uri));
    }
    return asset;
  }

  /**
   * Return shared File metadata.
   * @param uri Filename reference, URI encoded.
   * @param projection Ignored
   * @param selection Ignored
   * @param selectionArgs Ignored
   * @param sortOrder Ignored
   * @return File metadata instance (as used by the Android File Manager)
   */
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                      @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder){
    AssetFileDescriptor asset = null;
    // A size of 0 stands for "unknown", so a real zero-length asset is reported without a size
    // too.
    long size = 0;
    String path = uri.getPath();
    path = path.substring(1); // Strip off leading slash ('/')
    if (path != null) {
      try {
        asset = assets.openFd(path);
        if (asset != null) {
          // Only the length is needed, so the descriptor is closed at once.
          size = asset.getLength();
          asset.close();
        }

      }
      catch (IOException e) {
        // Size stays unknown; the row is reported without it
      }
    }
    String[] columns = null;
    // Include the size column only when the size is known
    if (size == 0) {
      columns = new String[]{
              OpenableColumns.DISPLAY_NAME,
              MediaStore.MediaColumns.MIME_TYPE,
              MediaStore.MediaColumns.DATA};
    }
    else {
      columns = new String[]{
              OpenableColumns.DISPLAY_NAME,
              OpenableColumns.SIZE,
              MediaStore.MediaColumns.MIME_TYPE,
              MediaStore.MediaColumns.DATA
      };
    }
    // Fill MatrixCursor with file metadata
    MatrixCursor cursor = new MatrixCursor(columns);
    if (size == 0) {
      Object[] columnObjects = new Object[columns.length];
      // DISPLAY_NAME and DATA both hold only the last path segment, not a full file path.
      columnObjects[0] = uri.getLastPathSegment();
      columnObjects[1] = "image/jpeg";
      columnObjects[2] = uri.getLastPathSegment();
      cursor.addRow(columnObjects);
    }
    else {
      Object[] columnObjects = new Object[columns.length];
      columnObjects[0] = uri.getLastPathSegment();
      // The row values must follow the column order of the array above: name, size, type, data.
      columnObjects[1] = size;
      columnObjects[2] = "image/jpeg";
      columnObjects[3] = uri.getLastPathSegment();
      cursor.addRow(columnObjects);
    }
    return cursor;
  }

  @Override
  public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

}
