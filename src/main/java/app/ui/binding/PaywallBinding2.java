/*
 * Binds the fragment_paywall layout: a FrameLayout root containing a RecyclerView, an ImageView, a
 * FrameLayout and a ProgressBar. inflate builds the tree and passes it to bind. bind finds the
 * four children by id in a fixed order and constructs the binding, or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class PaywallBinding2 implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView bottomSheetList;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout closeButtonContainer;

  @NonNull
  public final ProgressBar progress;

  public PaywallBinding2(@NonNull FrameLayout rootView, @NonNull RecyclerView bottomSheetList,
      @NonNull ImageView closeButton, @NonNull FrameLayout closeButtonContainer,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.bottomSheetList = bottomSheetList;
    this.closeButton = closeButton;
    this.closeButtonContainer = closeButtonContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_paywall, parent, false);
    // With attachToParent true, a null parent fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallBinding2 bind(@NonNull View rootView) {
    int id;
    // The four lookups share one error path, and after a break id still holds the id just tried.
    // Example: bottom_sheet_list and close_btn are found but close_btn_container is absent, so the
    // message names close_btn_container and progress is never looked up.
    missingId: {
      id = R.id.bottom_sheet_list;
      RecyclerView bottomSheetList = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetList == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.close_btn_container;
      FrameLayout closeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens last, after every child is present.
      return new PaywallBinding2((FrameLayout) rootView, bottomSheetList, closeButton,
          closeButtonContainer, progress);
    }
    // getResourceName yields the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
