/*
 * Binds the search screen: a LinearLayout root with a loading spinner, a back button, a
 * SearchView, a ComposeView for the result list, a search wrapper, a border view, a toolbar, its
 * title view and a toolbar wrapper. inflate produces the tree and delegates to bind, which
 * resolves all nine children by id in field order. Any absent child stops binding with an
 * exception naming its id, so a returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final ImageView searchBackButton;

  @NonNull
  public final SearchView searchBox;

  /**
   * searchList is a Compose host view; its content comes from a Compose setContent call, not from
   * the inflated layout.
   */
  @NonNull
  public final ComposeView searchList;

  @NonNull
  public final RelativeLayout searchWrapper;

  /**
   * tabBorder is typed as a plain View, so any view class under that id passes the lookup.
   */
  @NonNull
  public final View tabBorder;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomFontView toolbarTitle;

  @NonNull
  public final LinearLayout toolbarWrapper;

  public SearchFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadingSpinner, @NonNull ImageView searchBackButton,
      @NonNull SearchView searchBox, @NonNull ComposeView searchList,
      @NonNull RelativeLayout searchWrapper, @NonNull View tabBorder, @NonNull Toolbar toolbar,
      @NonNull CustomFontView toolbarTitle, @NonNull LinearLayout toolbarWrapper) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.searchBackButton = searchBackButton;
    this.searchBox = searchBox;
    this.searchList = searchList;
    this.searchWrapper = searchWrapper;
    this.tabBorder = tabBorder;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.toolbarWrapper = toolbarWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. With attachToParent true, the addView below
    // attaches the root instead and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.search_back_button;
      ImageView searchBackButton = ViewBindings.findChildViewById(rootView, id);
      if (searchBackButton == null) {
        break missingId;
      }

      id = R.id.searchBox;
      SearchView searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_list;
      ComposeView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.search_wrapper;
      RelativeLayout searchWrapper = ViewBindings.findChildViewById(rootView, id);
      if (searchWrapper == null) {
        break missingId;
      }

      id = R.id.tab_border;
      // Lookups search the descendants of the root, so these ids may sit at any depth, for example
      // inside the toolbar wrapper.
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomFontView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbarWrapper;
      LinearLayout toolbarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWrapper == null) {
        break missingId;
      }

      // All nine lookups must succeed before the root is cast; a root of another type then throws
      // ClassCastException rather than the missing-view message.
      return new SearchFragmentBinding((LinearLayout) rootView, loadingSpinner, searchBackButton,
          searchBox, searchList, searchWrapper, tabBorder, toolbar, toolbarTitle, toolbarWrapper);
    }
    // For example, a layout without search_list but with the earlier three children breaks out
    // with id set to search_list, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
