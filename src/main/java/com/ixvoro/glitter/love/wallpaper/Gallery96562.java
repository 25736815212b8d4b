/*
 * Shows the photos bundled in the app's assets as a grid (or list) of thumbnails and lets the user
 * open, share or set each one as wallpaper. onCreate sizes the thumbnails from the display and
 * attaches PhotoAdapter, whose view holders open the content activity on tap and build a
 * long-press menu whose item id is the adapter position. onContextItemSelected routes the
 * wallpaper choice through a storage permission check, keeping the position in pendingPosition
 * until onRequestPermissionsResult, then applyWallpaper. applyWallpaper either streams the asset
 * to WallpaperManager or copies it to the public Pictures folder and offers an ATTACH_DATA
 * chooser. wallpaperPending is shared with WallpaperChangeReceiver, which is registered in
 * onCreate, unregistered in onDestroy and shows a success toast only while that flag is set.
 */
package com.ixvoro.glitter.love.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo gallery index activity showing thumbnails of the bundled photos.
 */
public class Gallery96562
  extends AndromoActivity
{
  /**
   * Navigation helper used to check whether the parent activity is reachable.
   */
  private static AndromoActivity.ParentNavigationHelper navigationHelper=new AndromoActivity.ParentNavigationHelper();

  /**
   * Created in onCreate only when the recycler view is found in the layout.
   */
  PhotoAdapter adapter;

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * -1 means no index has been restored yet; onCreate asks IndexState.restoreIndex only while it
   * still holds -1.
   */
  int savedIndex=-1;
  /**
   * pendingPosition keeps the photo position picked from the context menu so it is still known
   * when the permission result arrives later in onRequestPermissionsResult.
   */
  private int selectedIndex=-1, pendingPosition;
  /**
   * Read once when the activity object is built; it decides both whether the wallpaper menu item
   * is added and whether applyWallpaper does anything.
   */
  private boolean wallpaperEnabled=!WallpaperSupport.isDisabled();
  private boolean shareEnabled=true;
  /**
   * Set true just before a WallpaperManager.setStream call and back to false on failure or once
   * the change broadcast is seen, so the receiver only reports changes this activity started.
   */
  private boolean wallpaperPending=false;
  /**
   * The same instance is passed to registerReceiver in onCreate and unregisterReceiver in
   * onDestroy; a different object would make the unregister call fail.
   */
  private final BroadcastReceiver wallpaperChangedReceiver=new WallpaperChangeReceiver();
  /**
   * thumbnailSize and spanCount are filled in onCreate before the adapter is made; layoutMode 1
   * picks a grid with spacing decoration, 0 or any other value a vertical list.
   */
  private int thumbnailSize=0, spanCount=0, layoutMode=1;

  /**
   * Application runtime permission request support
   */
  int permissionRequestCode;

  /**
   * Copy file to public Pictures folder.
   * Create file in public Pictures folder with suggestedName. If file exists a suffix
   * with number is appended, e.g. image.jpg for first attempt, image1.jpg for second.
   * Content is a direct stream copy from copyFromPath file.
   * 
   * @param filePosition Array index of the photo file.
   * @param isWallpaper Name the copy "wallpaper" instead of keeping the photo file name.
   * @return Uri of the new file or null for failure.
   */
  private Uri copyPhotoToGallery(int filePosition, boolean isWallpaper) {
    // Stays null unless a target name is found; once set it is returned even when the copy below
    // fails.
    Uri copyToUri=null;
    File copyToFile=null;
    String copyFromPath=getPhotoPath(filePosition);
    // getPhotoPath returns the "" literal for an empty array entry, in which case nothing is
    // copied and null is returned.
    if (copyFromPath != "") {
      Uri photoFileUri=Uri.parse(copyFromPath);
      if (photoFileUri != null) {
        // For an asset path such as Gallery96562/gallery_639797_640465_96562/a.jpg the last
        // segment is a.jpg and the extension taken from the last dot is .jpg.
        String suggestedName=photoFileUri.getLastPathSegment();
        String extension=suggestedName.substring(suggestedName.lastIndexOf("."));
        // A wallpaper copy keeps only the extension and is named wallpaper, so repeated copies
        // become wallpaper.jpg, wallpaper1.jpg and so on.
        if (isWallpaper) {
          if (suggestedName == null || "".equals(suggestedName)) {
            extension=".jpg";
            suggestedName="wallpaper";
          }
          else {
            extension=suggestedName.substring(suggestedName.lastIndexOf("."));
            suggestedName="wallpaper";
          }
        }
        else {
          if (suggestedName == null || "".equals(suggestedName)) {
            extension=".jpg";
            suggestedName="image";
          }
        }
        File copyToDirectory=null;
        // On FROYO and later the platform's public Pictures directory is used; older versions
        // build the same subfolder path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          copyToDirectory=new File(
            Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES),
            File.separator+"Glitter Love Wallpaper");
          if (!copyToDirectory.exists()) {
            copyToDirectory.mkdirs();
          }
        }
        else {
          copyToDirectory=new File(
            Environment.getExternalStorageDirectory()
              +File.separator+"Pictures"
              +File.separator+"Glitter Love Wallpaper");
          if (!copyToDirectory.exists()) {
            copyToDirectory.mkdirs();
          }
        }
        String directoryPath=copyToDirectory.getAbsolutePath();
        if (directoryPath != null) {
          String newUri=uniqueFileUri(directoryPath, suggestedName, extension);
          if (newUri != null) {
            copyToUri=Uri.parse(newUri);
            if (copyToUri != null) {
              copyToFile=new File(copyToUri.getPath());
            }
          }
        }
        // The copy reads through the asset descriptor, then the media scanner broadcast asks the
        // system to index the new file so other apps can find it.
        if (copyToFile != null) {
          AssetFileDescriptor inputDescriptor=null;
          try {
            inputDescriptor=getResources().getAssets().openFd(copyFromPath);
            copyStream(inputDescriptor, copyToFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyToUri));
          }
          catch (IOException e) {
            // The URI is still returned after a failed copy, but the partial copy is removed and
            // the user is told.
            e.printStackTrace();
            copyToFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return copyToUri;
  }

  /**
   * Get the path to original photo file in assets
   *
   * @param position Photo ArrayList index.
   * @return Full path to photo file in assets, or "" if the entry is empty
   */
  private String getPhotoPath(int position) {
    // The array is read from resources on every call; position must be a valid index into it or
    // the lookup throws.
    String photoFiles[] = getResources().getStringArray(
      R.array.Gallery96562_photo_files);
    StringBuffer photoFileBuffer = new StringBuffer("");
    if (photoFiles[position] != "") {
      // The path is relative to the assets root, e.g.
      // Gallery96562/gallery_639797_640465_96562/a.jpg; onBindViewHolder and the share URI use the
      // same prefix.
      photoFileBuffer.append("Gallery96562");
      photoFileBuffer.append("/");
      photoFileBuffer.append("gallery_639797_640465_96562");
      photoFileBuffer.append("/");
      photoFileBuffer.append(photoFiles[position]);
    }
    // Callers compare against the "" literal, so return it for an empty path
    return photoFileBuffer.length() > 0 ? photoFileBuffer.toString() : "";
  }

  /**
   * Create non-existing file name
   * Determine a non-existing path to a file with a specific extension. If directory already has
   * a file with this name, try appending a suffix number (1, 2, 3, etc) to file name to allow
   * unique file name.
   * @param directory Directory to create the file in
   * @param suggestedName Desired file name excluding extension
   * @param extension File name extension including '.'.
   * @return String representation of File URI (file://path/name.ext)
   */
  private static String uniqueFileUri(String directory, String suggestedName, String extension)
  {
    // Tries the plain name first, then numbered suffixes: if image.jpg and image1.jpg exist in the
    // directory the loop stops at image2.jpg.
    int fileNumberSuffix=0;
    String newName=suggestedName.concat(extension);
    File testFile=new File(directory, newName); // Ensure initialize loop parameters
    while (testFile.exists())
    {
      fileNumberSuffix=fileNumberSuffix+1;

      newName=suggestedName.concat(Integer.toString(fileNumberSuffix)).concat(extension);
      testFile=new File(directory, newName);
    }
    return "file://".concat(directory).concat(File.separator).concat(newName);
  }

  /**
   * Copy input stream to output stream
   * @param src Input file reference
   * @param dst Output file reference
   */
  private static void copyStream(AssetFileDescriptor src, File dst) throws IOException{
    BufferedInputStream inputStream=null;
    BufferedOutputStream outputStream=null;
    try {

      // Each read fills at most 8192 bytes and only readBytes of them are written, so the last
      // short chunk is copied exactly; read returns -1 at end of stream.
      int bufferSize=8192;
      byte[] buffer=new byte[bufferSize];
      int readBytes=-1;
      inputStream=new BufferedInputStream(src.createInputStream());
      outputStream=new BufferedOutputStream(new FileOutputStream(dst));
      while ((readBytes=inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, readBytes);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      // The exception is logged and rethrown so copyPhotoToGallery can delete the partial file and
      // show the failure toast.
      throw e;
    }
    finally {
      // Both streams are closed here whether or not the copy succeeded; a close error is rethrown
      // and treated by the caller like a failed copy.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Closes a stream that was opened for the wallpaper, if it was opened.
   */
  private static void closeStream(InputStream stream) {
    // Close errors are only logged because the wallpaper call has already finished or failed by
    // the time this runs.
    try {
      if (stream != null) {
        stream.close();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Set the selected photo as wallpaper, either directly through WallpaperManager or by offering
   * an ATTACH_DATA chooser for a copy of the photo in the public Pictures folder.
   * @param position Array index of selected photo
   */
  private void applyWallpaper(int position) {
    InputStream photoFileInputStream=null;
    if (wallpaperEnabled) {
      // Direct setting is used only below GINGERBREAD and when WallpaperHelper.usesAttachIntent()
      // returns false; every other case goes through the copy and chooser path.
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
        && WallpaperHelper.usesAttachIntent() == false)) {
        // Older platforms: set the wallpaper directly from the asset stream
        String photoFileName=getPhotoPath(position);
        if (photoFileName != "") {
          try {
            // The flag is raised before setStream so the change broadcast it triggers is
            // recognised; it is lowered again on failure so a later unrelated change shows no
            // toast.
            wallpaperPending=true;
            photoFileInputStream=getResources().getAssets().open(photoFileName);
            WallpaperManager.getInstance(this).setStream(photoFileInputStream);
          }
          catch (IOException e) {
            wallpaperPending=false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
          finally {
            closeStream(photoFileInputStream);
          }
        }
      }
      else {
        if (wallpaperEnabled) {
          // Copy the photo to the gallery and let the user choose an app to set it
          String photoFileName=getPhotoPath(position);
          if (photoFileName != "") {
            Uri photoUri=null;
            // wallpaperEnabled is true inside this branch, so the copy is named wallpaper plus the
            // original extension.
            Uri photoFileUri=copyPhotoToGallery(position, wallpaperEnabled);
            File photoFile=new File(photoFileUri.getPath());
            String filePath=photoFile.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
            // path; a hit yields a URI ending in that row's _ID.
            Cursor cursor=getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] {MediaStore.Images.Media._ID},
              MediaStore.Images.Media.DATA+"=? ",
              new String[] {filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id=cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              photoUri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(id));
            }
            else if (photoFile.exists()) {
              ContentValues values=new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              photoUri=getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }
            if (photoUri != null) {
              Intent wallpaperIntent=new Intent(Intent.ACTION_ATTACH_DATA);
              wallpaperIntent.setDataAndType(photoUri, "image/*");
              wallpaperIntent.putExtra("mimeType", "image/*");

              Intent chooserIntent=Intent.createChooser(wallpaperIntent,
                getString(R.string.set_as_chooser_title));
              chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              try {
                startActivity(chooserIntent);
              }
              catch (ActivityNotFoundException e) {
                // When no activity can take the chooser, WallpaperHelper's fallback is used if it
                // has one; otherwise the asset is streamed straight to WallpaperManager as in the
                // older-platform branch.
                if (WallpaperHelper.hasFallbackHandler()) {
                  WallpaperHelper.handleFallback(Gallery96562.this);
                }
                else {
                  try {
                    if (photoFileName != "") {
                      try {
                        wallpaperPending=true;
                        photoFileInputStream=getResources().getAssets().open(photoFileName);
                        WallpaperManager.getInstance(Gallery96562.this).setStream(photoFileInputStream);
                      }
                      catch (IOException e2) {
                        wallpaperPending=false;
                        Toast.makeText(Gallery96562.this, R.string.failed_to_set_wallpaper,
                          Toast.LENGTH_LONG).show();
                      }
                      finally {
                        closeStream(photoFileInputStream);
                      }
                    }
                  }
                  catch (NullPointerException e3) {
                    // Ignored
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    // Label reported to analytics for this screen.
    return "Photo Index";

  }

  /**
   * Lets the hosting activity know if it must handle custom color scheme.
   */
  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;

  }

  @Override
  public String[] getParentClassNamesArray()
  {
    // Candidate parent activities come from the activity_000_classes resource array.
    return getResources().getStringArray(R.array.activity_000_classes);

  }

  /**
   * Lets the hosting activity know if this is a detail activity.
   *
   */
  @Override
  protected boolean isDetailActivity()
  {
    return false;

  }

  @Override
  protected boolean isParentReachable()
  {
    // Delegates to the shared static helper with the material style key.
    return navigationHelper.isParentReachable(this,"material");

  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  @Override
  public boolean onContextItemSelected(MenuItem item){
    boolean result=true;
    // The item id carries the adapter position set in onCreateContextMenu; -1
    // (RecyclerView.NO_POSITION) is passed to the superclass instead.
    int menuItemId=item.getItemId();
    if (menuItemId != -1)
    {
      switch (item.getGroupId())
      {
      case 1:
        // Set wallpaper for the selected item.
        if (wallpaperEnabled)
        {
          // The position and request code are stored first because the permission flow below
          // finishes asynchronously in onRequestPermissionsResult.
          pendingPosition=menuItemId;
          permissionRequestCode=2;
          if (ContextCompat.checkSelfPermission(Gallery96562.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED)
          { // Permission not granted yet
            // When the platform asks for a rationale, a dialog explains the need; only the
            // positive button requests the permission, so cancelling leaves the wallpaper unset.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
              Gallery96562.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              String message=getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  switch (which)
                  {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Gallery96562.this,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    break;
                  }
                }
              };
              new AlertDialog.Builder(Gallery96562.this)
                .setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
              // Request code 2 matches the case handled in onRequestPermissionsResult.
              ActivityCompat.requestPermissions(Gallery96562.this, new String[]
                {
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                2);
            }
          }
          else
          {
            // Already granted, so the wallpaper is applied at once for the stored position.
            applyWallpaper(pendingPosition);
          }
        }
        break;
      case 2:
        break;
      case 3:
        // Share the selected item through a chooser.
        if (shareEnabled)
        {
          Intent sendDataStreamIntent=null;
          if (shareEnabled) {
            sendDataStreamIntent=new Intent(Intent.ACTION_SEND);
            sendDataStreamIntent.setType("image/jpeg");
            String filePath=getPhotoPath(menuItemId);
            if (filePath != "") {
              sendDataStreamIntent.
                putExtra(Intent.EXTRA_STREAM, Uri.parse(
                  "content://com.ixvoro.glitter.love.wallpaper.provider.FileAssetProvider/"+filePath));
              sendDataStreamIntent = Intent.createChooser(sendDataStreamIntent,
                getString(R.string.share_using));
            }
            else {
              // An empty asset path leaves no intent, so nothing is started.
              sendDataStreamIntent=null;
            }
          }
          if (sendDataStreamIntent != null) {
            startActivity(sendDataStreamIntent);
          }
        }
        break;
      default:
        result=super.onContextItemSelected(item);
        break;
      }
    }
    else
    {
      result=super.onContextItemSelected(item);
    }
    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so the receiver listens for the whole life of
    // the activity.
    IntentFilter intentFilter=new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperChangedReceiver, intentFilter);
    if (savedIndex == -1) {
      savedIndex=IndexState.restoreIndex(this);
    }
    setToolbarTitle(R.string.Gallery96562_activity_title);
    recyclerView=findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display=((WindowManager)getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Thumbnails aim at a third of the shorter side, then the width is split evenly: 1080x1920
      // gives 360, span 3, size 360; 1000x1800 gives 333, span 3 raised to 4 because 1000/333 is
      // about 3.003, size 250.
      thumbnailSize=Math.min(display.getWidth()/3, display.getHeight()/3);
      spanCount=display.getWidth()/thumbnailSize;
      // Rounds the column count up whenever the division left a remainder, so the final size never
      // exceeds the target.
      if (spanCount < ((double)display.getWidth()/thumbnailSize)) {
        spanCount=spanCount+1;
      }
      thumbnailSize=display.getWidth()/spanCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutMode)
      {
      case 0:
        layoutManager=new LinearLayoutManager(this);
        break;
      case 1:
        layoutManager=new GridLayoutManager(this, spanCount);
        break;
      default:
        layoutManager=new LinearLayoutManager(this);
        break;
      }

      recyclerView.setLayoutManager(layoutManager);
      adapter=new PhotoAdapter(this);
      // The spacing decoration is only added for the grid layout.
      if (layoutMode == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }

    // ContentAd content ad layout
    AdHelper.loadContentAd(Gallery96562.this, findViewById(
        R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate; this activity has no other receiver registration.
    unregisterReceiver(wallpaperChangedReceiver);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);

  }

  @Override
  protected void onPause()
  {
    super.onPause();

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
    // Only a grant re-runs applyWallpaper with the stored position; a denial or an empty result
    // does nothing.
    case 2:
      if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        applyWallpaper(pendingPosition);
      }
      break;

    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * RecyclerView adapter showing the photo thumbnails.
   * Process events to call up selected photo object detail view.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Obtained from ThumbnailLoader.getInstance in the constructor.
     */
    private ThumbnailLoader thumbnailLoader=null;
    private final LayoutInflater inflater;
    /**
     * File names array resource identifier
     */
    int photoNamesArrayId=R.array.Gallery96562_photo_index_files;
    Resources resources=getResources();
    /**
     * File names array to show
     */
    String[] photoNames=resources.getStringArray(photoNamesArrayId);
    private Context context;

    public PhotoAdapter(Context context) {
      this.context=context;
      this.inflater=LayoutInflater.from(context);
      thumbnailLoader=ThumbnailLoader.getInstance(context);
        
    }


    @Override
    public final int getItemCount()
    {
      return photoNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      PhotoViewHolder photoViewHolder=(PhotoViewHolder)viewHolder;
      if (photoViewHolder != null && photoViewHolder.thumbnail != null)
      {
        // Builds the same assets-relative path as getPhotoPath, without the empty-entry check.
        StringBuffer photoFileBuffer=new StringBuffer("");
        photoFileBuffer.append("Gallery96562");
        photoFileBuffer.append("/");
        photoFileBuffer.append("gallery_639797_640465_96562");
        photoFileBuffer.append("/");
        photoFileBuffer.append(photoNames[position]);
        String photoFilePath=photoFileBuffer.toString();
        ThumbnailRequest imageRequest=new ThumbnailRequest(photoViewHolder.thumbnail,
          photoFilePath);
        // The tag holds the path while a load may still be outstanding and is cleared when
        // loadThumbnail returns a drawable right away.
        photoViewHolder.thumbnail.setTag(photoFilePath);
        BitmapDrawable bitmapDrawable=thumbnailLoader.loadThumbnail(photoFilePath, imageRequest);
        if (bitmapDrawable != null) {
          photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
      ViewGroup parent, int viewType)
    {
      final View view=LayoutInflater.from(parent.getContext())
        .inflate(R.layout.index_grid_entry, parent, false);

      return new PhotoViewHolder(view);
    }

    /**
     * ViewHolder for a single thumbnail; opens the detail view on click and offers a context menu
     * for setting the wallpaper and sharing.
     */
    public final class PhotoViewHolder
      extends RecyclerView.ViewHolder
      implements View.OnClickListener,
                 View.OnCreateContextMenuListener
    {

      ImageView thumbnail=null;
      public PhotoViewHolder(View view)
      {
        super(view);
        view.setOnClickListener(this);
        // Long-press only gets a menu when at least one of the two actions is enabled.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail=view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Square cells use the size computed in onCreate, which runs before the adapter creates
          // any holder.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
            thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View view)
      {
        // The position is passed as the index_position extra; the content activity is looked up by
        // name, and a missing class makes the tap do nothing.
        int position=getAdapterPosition();
        try {
          final Class<?> contentActivity=Class.forName(
            "com.ixvoro.glitter.love.wallpaper.Gallery96562_Content");
          Intent intent=new Intent(Gallery96562.this,
          contentActivity);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);
          Navigator.navigate(Gallery96562.this,
          intent);
        }
        catch (ClassNotFoundException exception) {
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu,
                                      View view,
                                      ContextMenu.ContextMenuInfo contextMenuInfo)
      {
        // The position becomes the menu item id and the groups 1 and 3 select wallpaper and share
        // in onContextItemSelected.
        final int adapterPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }


  }

  /**
   * Receives the system wallpaper change broadcast and confirms a wallpaper set by this activity.
   */
  private final class WallpaperChangeReceiver
    extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Only changes started while the flag is set produce the success toast; the flag is then
      // reset so one change gives one toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending=false;
      }
    }
  }
}
