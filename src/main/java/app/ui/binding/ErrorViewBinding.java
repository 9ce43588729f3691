/*
 * Binds an existing error view: a LinearLayout root with an open-in-browser button, a retry
 * button, an error text and an error title. Only bind is offered, so the view must already exist;
 * SectionFragmentBinding and TagPageBinding call it on a child they found. The root is exposed
 * twice, as rootView and as container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button errorOpenInBrowserButton;

  @NonNull
  public final ExpButton errorRetryButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final LinearLayout container;

  public ErrorViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button errorOpenInBrowserButton, @NonNull ExpButton errorRetryButton,
      @NonNull TextView errorText, @NonNull TextView errorTitle, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.errorOpenInBrowserButton = errorOpenInBrowserButton;
    this.errorRetryButton = errorRetryButton;
    this.errorText = errorText;
    this.errorTitle = errorTitle;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.error_open_in_browser_button;
      Button errorOpenInBrowserButton = ViewBindings.findChildViewById(rootView, id);
      if (errorOpenInBrowserButton == null) {
        break missingId;
      }

      id = R.id.error_retry_button;
      // A view under this id that is not an ExpButton throws ClassCastException rather than
      // reaching the missing-id path.
      ExpButton errorRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (errorRetryButton == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      // container is the root itself, not a looked-up child, so it cannot be missing. A root that
      // is not a LinearLayout throws ClassCastException here, after all four lookups succeed.
      LinearLayout container = (LinearLayout) rootView;

      return new ErrorViewBinding((LinearLayout) rootView, errorOpenInBrowserButton,
          errorRetryButton, errorText, errorTitle, container);
    }
    // This line is reached only through a break, so id names the first of the four children for
    // which findChildViewById returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
