/*
 * Gives typed access to the card and the VignetteView inside the item_section_vignette layout,
 * whose root is a ConstraintLayout. bind does the lookups, and inflate only prepares the root for
 * it. An absent child is reported by resource name through a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.VignetteView;
import se.brinevo.lib.view.ExpCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSectionVignetteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final VignetteView vignette;

  public ItemSectionVignetteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpCardView cardView, @NonNull VignetteView vignette) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.vignette = vignette;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionVignetteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means parent contributes layout params only. The explicit addView
    // attaches the view, and only when attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.item_section_vignette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionVignetteBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so it names card_view when the card is missing and vignette
    // when only the vignette is missing.
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = (ExpCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.vignette;
      VignetteView vignette = (VignetteView) ViewBindings.findChildViewById(rootView, id);
      if (vignette == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if the inflated root has
      // another type.
      return new ItemSectionVignetteBinding((ConstraintLayout) rootView, cardView, vignette);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
