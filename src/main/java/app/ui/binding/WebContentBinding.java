/*
 * Binds the web content screen: a web view, a swipe-refresh layout, a debug view, a tab border and
 * two included sub-layouts for loading and for the error state. inflate builds
 * fragment_web_content and passes its root to bind. bind resolves each child by id in order and
 * turns the two includes into nested bindings through their own bind methods. It uses the root
 * itself as webviewContainer. The first missing id raises a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.DebugRenderSourceView;
import se.brinevo.lib.web.ExpWebView;
import se.brinevo.lib.widget.ExpSwipeRefreshLayout;

public final class WebContentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DebugRenderSourceView debugView;

  /**
   * A nested binding for the loading sub-layout, not a plain view.
   */
  @NonNull
  public final LoadingSectionBinding loadingLayout;

  /**
   * Filled from the view with id no_internet_connection and wrapped in an ErrorViewBinding.
   */
  @NonNull
  public final ErrorViewBinding noInternetLayout;

  @NonNull
  public final ExpSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final View tabBorder;

  @NonNull
  public final ExpWebView webView;

  /**
   * Same object as rootView. No child lookup fills it.
   */
  @NonNull
  public final FrameLayout webviewContainer;

  public WebContentBinding(@NonNull FrameLayout rootView, @NonNull DebugRenderSourceView debugView,
      @NonNull LoadingSectionBinding loadingLayout,
      @NonNull ErrorViewBinding noInternetLayout, @NonNull ExpSwipeRefreshLayout swipeRefresh,
      @NonNull View tabBorder, @NonNull ExpWebView webView,
      @NonNull FrameLayout webviewContainer) {
    this.rootView = rootView;
    this.debugView = debugView;
    this.loadingLayout = loadingLayout;
    this.noInternetLayout = noInternetLayout;
    this.swipeRefresh = swipeRefresh;
    this.tabBorder = tabBorder;
    this.webView = webView;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params during inflation. It must be non-null if attachToParent is true,
   * because the root is then added to it.
   */
  @NonNull
  public static WebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebContentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.debug;
      DebugRenderSourceView debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }

      // Only the include's root is checked here. Its inner views are resolved by
      // LoadingSectionBinding.bind on the next step.
      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Nothing thrown by this nested bind is caught here. Such a failure skips the missingId
      // message and reaches the caller directly.
      LoadingSectionBinding binding_loadingLayout = LoadingSectionBinding.bind(loadingLayout);

      id = R.id.no_internet_connection;
      View noInternetLayout = ViewBindings.findChildViewById(rootView, id);
      if (noInternetLayout == null) {
        break missingId;
      }
      // Runs only after the loading include bound, so a broken loading layout stops binding before
      // this one is tried.
      ErrorViewBinding binding_noInternetLayout = ErrorViewBinding.bind(noInternetLayout);

      id = R.id.swipe_refresh;
      ExpSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      id = R.id.webview;
      ExpWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast comes after every lookup. A root that is not a FrameLayout fails here only once
      // all children have been found.
      FrameLayout webviewContainer = (FrameLayout) rootView;

      return new WebContentBinding((FrameLayout) rootView, debugView, binding_loadingLayout,
          binding_noInternetLayout, swipeRefresh, tabBorder, webView, webviewContainer);
    }
    // For example, if swipe_refresh is missing, the message names swipe_refresh and tab_border and
    // webview are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
