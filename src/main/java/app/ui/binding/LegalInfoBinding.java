/*
 * Binds the fragment_legal_info layout: a FrameLayout root with a RecyclerView list and a tab
 * border view. inflate creates the tree detached, optionally adds it to the parent, and passes it
 * to bind. bind resolves both children by id, or throws naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class LegalInfoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView legalList;

  @NonNull
  public final View tabBorder;

  public LegalInfoBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView legalList,
      @NonNull View tabBorder) {
    this.rootView = rootView;
    this.legalList = legalList;
    this.tabBorder = tabBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_legal_info, parent, false);
    // parent must be non-null whenever attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegalInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order legal_list, then tab_border. A break leaves id set to the one not
    // found, so the error names only the first gap.
    missingId: {
      id = R.id.legal_list;
      RecyclerView legalList = ViewBindings.findChildViewById(rootView, id);
      if (legalList == null) {
        break missingId;
      }

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      // Needs a FrameLayout root, which the cast checks only after both children are known to
      // exist.
      return new LegalInfoBinding((FrameLayout) rootView, legalList, tabBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
