/*
 * Binds the section screen: a LinearLayout root with a nested error view, a RecyclerView list, a
 * nested loading view, a swipe-refresh layout, a border view and a tab container. The error and
 * loading children are bound through ErrorViewBinding.bind and LoadingSectionBinding.bind. Their
 * own children are therefore checked too and exposed as nested bindings. Lookups run in a fixed
 * order, and the first failure ends binding with an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer;
import se.brinevo.lib.widget.ExpSwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SectionFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This field is a nested binding rather than a view; its getRoot returns the error_view child.
   */
  @NonNull
  public final ErrorViewBinding errorView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LoadingSectionBinding loadingView;

  @NonNull
  public final ExpSwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final View tabBorder;

  @NonNull
  public final ExpTabLayoutContainer tabLayoutContainer;

  public SectionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ErrorViewBinding errorView, @NonNull RecyclerView list,
      @NonNull LoadingSectionBinding loadingView, @NonNull ExpSwipeRefreshLayout swipeToRefresh,
      @NonNull View tabBorder, @NonNull ExpTabLayoutContainer tabLayoutContainer) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.list = list;
    this.loadingView = loadingView;
    this.swipeToRefresh = swipeToRefresh;
    this.tabBorder = tabBorder;
    this.tabLayoutContainer = tabLayoutContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Binding the error view here means its own missing children throw before list and the rest
      // are looked up. That exception names the error view's child, not an id of this layout.
      ErrorViewBinding binding_errorView = ErrorViewBinding.bind(errorView);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Likewise, a loading view without its progress bar fails here, after error_view and list
      // have already been resolved.
      LoadingSectionBinding binding_loadingView = LoadingSectionBinding.bind(loadingView);

      id = R.id.swipe_to_refresh;
      ExpSwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      id = R.id.tab_layout_container;
      ExpTabLayoutContainer tabLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutContainer == null) {
        break missingId;
      }

      // The nested bindings are stored, not the raw error_view and loading_view views. Reach those
      // views through errorView.getRoot() and loadingView.getRoot().
      return new SectionFragmentBinding((LinearLayout) rootView, binding_errorView, list,
          binding_loadingView, swipeToRefresh, tabBorder, tabLayoutContainer);
    }
    // This line is reached only for ids of this layout; failures inside the nested bind calls
    // throw from those methods instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
