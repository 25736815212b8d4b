package com.ixvoro.glitter.love.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo viewer's pager, inflated from photo_main.
 */
public class PhotoViewPager extends ViewPager {
  /**
   * Page state that the viewer clears whenever another page is selected.
   */
  public Object n;

  /**
   * Inflation calls this two-argument constructor; without it, photo_main cannot be inflated.
   */
  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
