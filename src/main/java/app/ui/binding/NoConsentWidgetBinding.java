/*
 * Binds the shared no-consent widget: a ConstraintLayout root holding a card view, a
 * change-settings button, a long consent text, a nested LinearLayout and a vendor name text.
 * inflate builds the layout and hands the root to bind, which resolves the children by id one by
 * one. The root is exposed both as rootView and as container. A binding is returned only when all
 * five looked-up children exist.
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

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpButton;
import se.brinevo.lib.view.ExpCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NoConsentWidgetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final ExpButton changeSettingsButton;

  @NonNull
  public final TextView consentTextLong;

  @NonNull
  public final LinearLayout noConsentView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView vendorName;

  public NoConsentWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpCardView cardView, @NonNull ExpButton changeSettingsButton,
      @NonNull TextView consentTextLong, @NonNull LinearLayout noConsentView,
      @NonNull ConstraintLayout container, @NonNull TextView vendorName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.changeSettingsButton = changeSettingsButton;
    this.consentTextLong = consentTextLong;
    this.noConsentView = noConsentView;
    this.container = container;
    this.vendorName = vendorName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoConsentWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. If attachToParent is true, the root is added with addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_shared_no_consent_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoConsentWidgetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.change_settings_button;
      ExpButton changeSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (changeSettingsButton == null) {
        break missingId;
      }

      id = R.id.consent_text_long;
      TextView consentTextLong = ViewBindings.findChildViewById(rootView, id);
      if (consentTextLong == null) {
        break missingId;
      }

      id = R.id.no_consent_view;
      // no_consent_view is a container inside the root, not the root itself, so it is looked up
      // like any other child.
      LinearLayout noConsentView = ViewBindings.findChildViewById(rootView, id);
      if (noConsentView == null) {
        break missingId;
      }

      // This cast runs before the vendor_name lookup. A root of the wrong type therefore throws
      // ClassCastException even when vendor_name is also absent, and the missing-id message is
      // never reached.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.vendor_name;
      TextView vendorName = ViewBindings.findChildViewById(rootView, id);
      if (vendorName == null) {
        break missingId;
      }

      // rootView is cast a second time here; the result is the same object assigned to container
      // above.
      return new NoConsentWidgetBinding((ConstraintLayout) rootView, cardView, changeSettingsButton,
          consentTextLong, noConsentView, container, vendorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
