/*
 * Binds the item_article_slide_show_image layout: a ConstraintLayout root plus author, image,
 * text, text wrapper and video pill views. inflate creates the tree detached and passes the root
 * to bind. bind casts the root once for the layout field, then looks up the five children by id in
 * order and throws a NullPointerException naming the first missing one. rootView and layout are
 * the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.FixedHeightImageView;

public final class SlideShowImageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView author;

  @NonNull
  public final FixedHeightImageView image;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout textWrapper;

  @NonNull
  public final TextView videoPill;

  public SlideShowImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull TextView author,
      @NonNull FixedHeightImageView image, @NonNull TextView text,
      @NonNull LinearLayout textWrapper, @NonNull TextView videoPill) {
    this.rootView = rootView;
    this.layout = layout;
    this.author = author;
    this.image = image;
    this.text = text;
    this.textWrapper = textWrapper;
    this.videoPill = videoPill;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideShowImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false uses the parent for layout params only; attaching follows below if
    // requested.
    View root = inflater.inflate(R.layout.item_article_slide_show_image, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideShowImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if children are missing.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // id is reassigned before each lookup so that, after a break, it names the view not found,
      // for example slideshow_text when author and image were found.
      id = R.id.slideshow_author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.slideshow_image;
      FixedHeightImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.slideshow_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_wrapper;
      LinearLayout textWrapper = ViewBindings.findChildViewById(rootView, id);
      if (textWrapper == null) {
        break missingId;
      }

      id = R.id.video_pill;
      TextView videoPill = ViewBindings.findChildViewById(rootView, id);
      if (videoPill == null) {
        break missingId;
      }

      // This cast repeats the earlier one on the same object, so it cannot fail here.
      return new SlideShowImageItemBinding((ConstraintLayout) rootView, layout, author, image, text,
          textWrapper, videoPill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
