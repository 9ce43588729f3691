/*
 * Binds the web content sheet layout: header close and logo images, a progress bar, an error view
 * wrapped in its own binding, a web view and its wrapper frame, under a LinearLayout root. inflate
 * builds R.layout.fragment_bottom_sheet_web_content and passes its root to bind. bind resolves the
 * children in a fixed order and throws NullPointerException naming the first absent id. The root
 * is exposed twice, as rootView and as contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.web.ExpWebView;

public final class WebContentSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView headerClose;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Holds a nested binding built by ErrorViewBinding.bind over the child with id
   * no_internet_connection, so the error view's inner views are reached through it.
   */
  @NonNull
  public final ErrorViewBinding noInternetConnection;

  @NonNull
  public final ExpWebView webview;

  /**
   * Holds the same object as rootView, cast from the root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout webviewWrapper;

  public WebContentSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerClose,
      @NonNull ImageView headerLogo, @NonNull ProgressBar loadingProgress,
      @NonNull ErrorViewBinding noInternetConnection, @NonNull ExpWebView webview,
      @NonNull LinearLayout contentLayout, @NonNull FrameLayout webviewWrapper) {
    this.rootView = rootView;
    this.headerClose = headerClose;
    this.headerLogo = headerLogo;
    this.loadingProgress = loadingProgress;
    this.noInternetConnection = noInternetConnection;
    this.webview = webview;
    this.contentLayout = contentLayout;
    this.webviewWrapper = webviewWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks header_close, header_logo, loading_progress and no_internet_connection, then binds the
   * nested error view, then checks webview, then casts the root and checks webview_wrapper last.
   */
  @NonNull
  public static WebContentSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_close;
      ImageView headerClose = ViewBindings.findChildViewById(rootView, id);
      if (headerClose == null) {
        break missingId;
      }

      id = R.id.header_logo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.no_internet_connection;
      View noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }
      // Runs the nested bind at once, so a view missing inside the error layout fails here, before
      // webview is looked up.
      ErrorViewBinding binding_noInternetConnection = ErrorViewBinding.bind(noInternetConnection);

      id = R.id.webview;
      ExpWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById searches only below it. A root that
      // is not a LinearLayout throws ClassCastException here, before webview_wrapper is checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.webview_wrapper;
      FrameLayout webviewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (webviewWrapper == null) {
        break missingId;
      }

      // rootView is passed as both the root and contentLayout, so the two fields refer to one
      // view.
      return new WebContentSheetBinding((LinearLayout) rootView, headerClose, headerLogo,
          loadingProgress, binding_noInternetConnection, webview, contentLayout, webviewWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WebContentSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attach set to false so bind receives the sheet's own root. It is added to parent
    // afterwards only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_web_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
