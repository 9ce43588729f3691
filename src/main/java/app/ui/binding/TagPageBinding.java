/*
 * Binds the tag page: a FrameLayout root with a RecyclerView list, a ProgressBar, a nested error
 * view and a border view. inflate builds the layout and delegates to bind, which checks the
 * children in a fixed order. The no_internet_connection child is bound through
 * ErrorViewBinding.bind, so its own children must also be present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.brinevo.launcher.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TagPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final ProgressBar tagLoading;

  /**
   * This field is stored as a nested binding; its root view is reached through getRoot.
   */
  @NonNull
  public final ErrorViewBinding noInternetConnection;

  @NonNull
  public final View tabBorder;

  public TagPageBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView tagList,
      @NonNull ProgressBar tagLoading, @NonNull ErrorViewBinding noInternetConnection,
      @NonNull View tabBorder) {
    this.rootView = rootView;
    this.tagList = tagList;
    this.tagLoading = tagLoading;
    this.noInternetConnection = noInternetConnection;
    this.tabBorder = tabBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached only through addView below, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tag_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.fragment_tag_list;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.fragment_tag_loading;
      ProgressBar tagLoading = ViewBindings.findChildViewById(rootView, id);
      if (tagLoading == null) {
        break missingId;
      }

      id = R.id.no_internet_connection;
      View noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }
      // If this child lacks one of its four required views, ErrorViewBinding.bind throws naming
      // that view, and tab_border is never checked.
      ErrorViewBinding binding_noInternetConnection = ErrorViewBinding.bind(noInternetConnection);

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      return new TagPageBinding((FrameLayout) rootView, tagList, tagLoading,
          binding_noInternetConnection, tabBorder);
    }
    // For example, a layout with the tag list, loading bar and error view but no tab_border
    // reaches here with id set to tab_border.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
