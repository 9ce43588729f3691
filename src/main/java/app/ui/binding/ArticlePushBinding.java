/*
 * Holds typed references to the article push item's views: a ConstraintLayout root with a category
 * icon, a container, a title, a toggle switch and a wrapper. inflate builds the view tree and
 * passes it to bind. bind resolves each child by resource ID and returns a binding only when all
 * five exist. A caller therefore gets either a full set of non-null views or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.FixedHeightImageView;

public final class ArticlePushBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FixedHeightImageView ipoCategoryIcon;

  @NonNull
  public final LinearLayout ipoContainer;

  @NonNull
  public final TextView ipoTitle;

  @NonNull
  public final SwitchCompat ipoToggle;

  @NonNull
  public final FrameLayout ipoWrapper;

  public ArticlePushBinding(@NonNull ConstraintLayout rootView,
      @NonNull FixedHeightImageView ipoCategoryIcon, @NonNull LinearLayout ipoContainer,
      @NonNull TextView ipoTitle, @NonNull SwitchCompat ipoToggle,
      @NonNull FrameLayout ipoWrapper) {
    this.rootView = rootView;
    this.ipoCategoryIcon = ipoCategoryIcon;
    this.ipoContainer = ipoContainer;
    this.ipoTitle = ipoTitle;
    this.ipoToggle = ipoToggle;
    this.ipoWrapper = ipoWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to the constructor, with a narrowed return type so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ArticlePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply layout params for the root. Adding the
    // root to the parent is left to attachToParent below.
    View root = inflater.inflate(R.layout.item_article_push, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticlePushBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id always holds the ID of the lookup in progress. When a break leaves the labeled block, id
    // names the view that was not found.
    missingId: {
      id = R.id.ipo_category_icon;
      FixedHeightImageView ipoCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ipoCategoryIcon == null) {
        break missingId;
      }

      id = R.id.ipo_container;
      LinearLayout ipoContainer = ViewBindings.findChildViewById(rootView, id);
      if (ipoContainer == null) {
        break missingId;
      }

      id = R.id.ipo_title;
      TextView ipoTitle = ViewBindings.findChildViewById(rootView, id);
      if (ipoTitle == null) {
        break missingId;
      }

      id = R.id.ipo_toggle;
      SwitchCompat ipoToggle = ViewBindings.findChildViewById(rootView, id);
      if (ipoToggle == null) {
        break missingId;
      }

      id = R.id.ipo_wrapper;
      FrameLayout ipoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ipoWrapper == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ArticlePushBinding((ConstraintLayout) rootView, ipoCategoryIcon, ipoContainer,
          ipoTitle, ipoToggle, ipoWrapper);
    }
    // getResourceName turns the numeric ID into its full "package:id/entry" form, for example
    // ending in id/ipo_toggle when the switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
