/*
 * Holds typed, final references to the views of the fragment_discover layout so callers can reach
 * the Compose host and the search container without repeated lookups. inflate builds the view tree
 * and passes it to bind, which finds each required child by ID and either returns a full binding
 * or throws an error naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentContainerView;

import se.brinevo.launcher.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ComposeView discoverView;

  @NonNull
  public final FragmentContainerView searchFragmentContainer;

  public FragmentDiscoverBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView discoverView, @NonNull FragmentContainerView searchFragmentContainer) {
    this.rootView = rootView;
    this.discoverView = discoverView;
    this.searchFragmentContainer = searchFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view
    // to it. The addView below does the attaching, so passing true for attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the first ID not found.
    // For example, with discover_root present and search_fragment_container absent, the message
    // names search_fragment_container.
    missingId: {
      id = R.id.discover_root;
      ComposeView discoverView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (discoverView == null) {
        break missingId;
      }

      id = R.id.search_fragment_container;
      FragmentContainerView searchFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentContainer == null) {
        break missingId;
      }

      return new FragmentDiscoverBinding((FrameLayout) rootView, discoverView,
          searchFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
