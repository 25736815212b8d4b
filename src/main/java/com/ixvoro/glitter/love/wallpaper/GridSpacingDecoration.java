package com.ixvoro.glitter.love.wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of the photo grid: 1 dp on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  public GridSpacingDecoration(Context context) {
    // The cast truncates: density 2.625 gives 2 px, and density 0.75 gives 0, which means no
    // spacing.
    spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
      context.getResources().getDisplayMetrics());
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Every cell adds its own margin, so two neighbours are 2 × spacing apart and the grid's outer
    // edge gets 1 × spacing.
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
