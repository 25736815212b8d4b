package com.ixvoro.glitter.love.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: sets the subclass's layout, makes its toolbar the action bar and
 * takes Up back to the parent activity.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  /**
   * @return Class names of the activities that Up may return to.
   */
  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  /**
   * Sets the activity's layout, which holds the view R.id.toolbar when the toolbar is enabled.
   */
  protected abstract void setContentView();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout has to be set before the toolbar is looked up; otherwise findViewById finds no
    // R.id.toolbar and the action bar gets null.
    super.onCreate(savedInstanceState);
    setContentView();
    if (isToolbarEnabled()) {
      setSupportActionBar(findViewById(R.id.toolbar));
      // The Up arrow shows only when the subclass reports a reachable parent.
      getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int titleId) {
    setTitle(titleId);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      String parent = ParentNavigationHelper.findParent(this);
      if (parent != null) {
        // CLEAR_TOP removes the activities above an existing parent in the task. Finishing this
        // one keeps it from staying under the parent.
        startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
      }
    }
    // Other items, and Up when no parent is found, get the default handling.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Finds the parent activity that Up returns to.
   */
  public static class ParentNavigationHelper {

    /**
     * @param theme Name of the app's theme, which does not change the answer.
     * @return True when the activity's parent class list names a class other than itself.
     */
    public boolean isParentReachable(AndromoActivity activity, String theme) {
      return findParent(activity) != null;
    }

    static String findParent(AndromoActivity activity) {
      // The first listed name that is not the activity's own class wins. An empty list, or one
      // naming only itself, gives null.
      for (String name : activity.getParentClassNamesArray()) {
        if (!name.equals(activity.getClass().getName())) {
          return name;
        }
      }
      return null;
    }
  }
}
