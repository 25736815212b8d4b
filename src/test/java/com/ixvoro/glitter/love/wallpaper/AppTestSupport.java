package com.ixvoro.glitter.love.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as its launcher would and waits for its background work. */
final class AppTestSupport {
  /**
   * Asset folder of the placeholder photos; red, green and blue are at positions 0, 1 and 2.
   */
  static final String PHOTO_DIR = "Gallery96562/gallery_639797_640465_96562/";

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Forgets the process-wide loaders that an earlier test filled. */
  static void resetSingletons() throws Exception {
    // The field is private and has no reset. A loader left over from an earlier test would keep
    // its cache and that test's application.
    java.lang.reflect.Field instance = ThumbnailLoader.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    // Glide keeps a process-wide instance too, bound to the old application.
    Glide.tearDown();
  }

  /** Starts the activity that the manifest names for MAIN/LAUNCHER. */
  static Gallery96562 launchIndex() throws Exception {
    Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    // The launcher is resolved from the manifest; the cast fails if the launcher is no longer
    // Gallery96562.
    Class<? extends Activity> launcher =
      Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Gallery96562 index = (Gallery96562) Robolectric.buildActivity(launcher, launch).setup().get();
    // This holds only if every item is laid out as a child, since only children are counted.
    idleUntil(() -> thumbnailsDrawn(index) == index.adapter.getItemCount());
    return index;
  }

  static int thumbnailsDrawn(Gallery96562 index) {
    int drawn = 0;
    // Only attached children are counted; cells scrolled off screen are not.
    for (int i = 0; i < index.recyclerView.getChildCount(); i++) {
      ImageView thumbnail = index.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
      drawn += thumbnail.getDrawable() != null ? 1 : 0;
    }
    return drawn;
  }

  static View cell(Gallery96562 index, int position) {
    RecyclerView.ViewHolder holder = index.recyclerView.findViewHolderForAdapterPosition(position);
    // A position that is not laid out has no holder, and this throws NullPointerException.
    return holder.itemView;
  }

  /** Long-presses the view and returns the items of the context menu that opens. */
  static Adapter longPress(View view) {
    assertTrue(view.performLongClick());
    // Under Robolectric the context menu shows as an alert dialog.
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
  }

  /** Chooses an item of the context menu that a long press on the view opens. */
  static void chooseFromContextMenu(View view, int item) {
    longPress(view);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
  }

  /** Runs the main looper, giving background threads time, until the condition holds (5 s at most). */
  static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    // 250 rounds of 20 ms give 5 s. The sleep gives background threads real time, and idleFor runs
    // what they posted to the main looper.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue("timed out", condition.getAsBoolean());
  }
}
