/*
 * Gives typed access to the fact box layout: a button, a fade view and a RecyclerView, all inside
 * a ConstraintLayout root. inflate builds R.layout.view_fact_box and passes the result to bind.
 * bind checks fb_button, fb_fade and fb_list in that order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class FactBoxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton fbButton;

  @NonNull
  public final View fbFade;

  @NonNull
  public final RecyclerView fbList;

  public FactBoxBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton fbButton,
      @NonNull View fbFade, @NonNull RecyclerView fbList) {
    this.rootView = rootView;
    this.fbButton = fbButton;
    this.fbFade = fbFade;
    this.fbList = fbList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * On success every field is non-null. On failure nothing is returned, and the exception names
   * the first absent id, e.g. fb_fade when both fb_fade and fb_list are missing.
   */
  @NonNull
  public static FactBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fb_button;
      ImageButton fbButton = ViewBindings.findChildViewById(rootView, id);
      if (fbButton == null) {
        break missingId;
      }

      id = R.id.fb_fade;
      View fbFade = ViewBindings.findChildViewById(rootView, id);
      if (fbFade == null) {
        break missingId;
      }

      id = R.id.fb_list;
      RecyclerView fbList = ViewBindings.findChildViewById(rootView, id);
      if (fbList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // three lookups have passed.
      return new FactBoxBinding((ConstraintLayout) rootView, fbButton, fbFade, fbList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FactBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false so bind receives the layout's root, not parent. Attaching
    // by hand afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_fact_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
