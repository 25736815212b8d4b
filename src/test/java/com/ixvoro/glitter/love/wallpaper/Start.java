package com.ixvoro.glitter.love.wallpaper;

import static com.ixvoro.glitter.love.wallpaper.AppTestSupport.launchIndex;
import static com.ixvoro.glitter.love.wallpaper.AppTestSupport.thumbnailsDrawn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=Start): Robolectric, as the Android host, runs the activity
 * that the manifest names as launcher, prints what its screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    Gallery96562 index = launchIndex();
    System.out.println("Toolbar title: " + ((Toolbar) index.findViewById(R.id.toolbar)).getTitle());
    System.out.println("Thumbnails drawn: " + thumbnailsDrawn(index));
    View screen = index.getWindow().getDecorView();
    // The decor view is measured by setup(); a zero size would make createBitmap throw.
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    // The path is relative to the working directory, the project root under Maven, where target
    // exists.
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      // PNG is lossless, so the quality of 100 is ignored.
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved as target/start.png");
  }
}
