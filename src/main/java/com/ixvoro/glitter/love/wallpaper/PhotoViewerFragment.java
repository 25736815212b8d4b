package com.ixvoro.glitter.love.wallpaper;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, loaded with Glide, and its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
  /**
   * The keys of the argument bundle, which the system keeps when it rebuilds the fragment.
   */
  private static final String IMAGE_PATH = "imagePath", TITLE = "title", CAPTION = "caption",
    CAPTIONS_SHOWN = "captionsShown";

  private ThumbnailLoader thumbnailLoader;
  private View captionArea;

  /**
   * @param imagePath Asset path of the photo.
   * @param thumbnailLoader Gives the photo's thumbnail, shown while the photo loads.
   */
  public static PhotoViewerFragment newInstance(String imagePath, String title, String caption,
                                                boolean captionsShown, ThumbnailLoader thumbnailLoader) {
    Bundle args = new Bundle();
    args.putString(IMAGE_PATH, imagePath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTIONS_SHOWN, captionsShown);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // The loader is a plain field, not an argument, so it does not survive a rebuild.
    fragment.thumbnailLoader = thumbnailLoader;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    String imagePath = args.getString(IMAGE_PATH);
    View view = inflater.inflate(R.layout.photo_page, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    captionArea = view.findViewById(R.id.caption_area);
    // No fade when the page is first built.
    setCaptionsShown(args.getBoolean(CAPTIONS_SHOWN), false);

    ImageView photo = view.findViewById(R.id.photo);
    // A page that the system restores is not handed the loader
    if (thumbnailLoader == null) {
      thumbnailLoader = ThumbnailLoader.getInstance(requireContext());
    }
    // The placeholder is the thumbnail only when it is already cached; otherwise it is null, and
    // the load just fills the cache. The request lives as long as this fragment.
    Glide.with(this).load(Uri.parse("file:///android_asset/" + imagePath))
      .placeholder(thumbnailLoader.loadThumbnail(imagePath, new ThumbnailRequest(photo, imagePath)))
      .into(photo);
    // A long press on the photo opens the activity's context menu
    requireActivity().registerForContextMenu(photo);
    return view;
  }

  /**
   * Shows or hides the title and caption, and keeps the choice for a page that is rebuilt.
   */
  public void setCaptionsShown(boolean shown, boolean animate) {
    // Written even before the view exists, so onCreateView and a rebuilt page apply the latest
    // choice.
    getArguments().putBoolean(CAPTIONS_SHOWN, shown);
    if (captionArea == null) {
      return;
    }
    int visibility = shown ? View.VISIBLE : View.GONE;
    // Stops a running fade so its end action cannot overwrite the visibility chosen now.
    captionArea.animate().cancel();
    if (animate) {
      // The area stays visible while it fades; the end action applies GONE after a fade-out.
      captionArea.setVisibility(View.VISIBLE);
      captionArea.setAlpha(shown ? 0f : 1f);
      captionArea.animate().alpha(shown ? 1f : 0f)
        .withEndAction(() -> captionArea.setVisibility(visibility));
    }
    else {
      // A fade cancelled partway can leave any alpha, so it is reset.
      captionArea.setAlpha(1f);
      captionArea.setVisibility(visibility);
    }
  }
}
