/*
 * Binds the shared HTML widget item: a ConstraintLayout root with one required child, a card view
 * looked up under web_view_container. inflate builds the layout and hands it to bind, which either
 * returns a binding or throws naming the missing child id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SharedHtmlWidgetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView webViewContainer;

  @NonNull
  public final ConstraintLayout container;

  public SharedHtmlWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpCardView webViewContainer, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.webViewContainer = webViewContainer;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedHtmlWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView below does so when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_shared_html_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedHtmlWidgetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.web_view_container;
      ExpCardView webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // container is the root itself, so it cannot be missing; only the card view is looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new SharedHtmlWidgetBinding((ConstraintLayout) rootView, webViewContainer, container);
    }
    // With only one lookup, id here is always web_view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
