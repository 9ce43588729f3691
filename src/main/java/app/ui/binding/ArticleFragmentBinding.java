/*
 * Gives typed access to the views of the article screen layout, so callers resolve each view once
 * instead of searching by id again. inflate builds R.layout.fragment_article and passes its root
 * to bind. bind finds each required child by id in a fixed order and throws on the first one that
 * is absent. Two of the children are wrapped in their own bindings, so their inner views are
 * reached through loadingLayout and noInternetConnection. All fields are final and set once in the
 * constructor.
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
import se.brinevo.lib.content.gallery.StickyGallery;
import se.brinevo.lib.content.video.krakenplayer.KrakenStickyVideoView;
import se.brinevo.lib.view.DebugRenderSourceView;
import se.brinevo.lib.widget.ExpSwipeRefreshLayout;

public final class ArticleFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout articleContent;

  @NonNull
  public final DebugRenderSourceView debug;

  @NonNull
  public final RecyclerView list;

  /**
   * Holds a nested binding built by LoadingSectionBinding.bind over the child with id
   * loading_layout, not the raw view, so the section's inner views are reached through it.
   */
  @NonNull
  public final LoadingSectionBinding loadingLayout;

  @NonNull
  public final ErrorViewBinding noInternetConnection;

  @NonNull
  public final StickyGallery stickyArticleImage;

  @NonNull
  public final KrakenStickyVideoView stickyVideoKraken;

  @NonNull
  public final ExpSwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final View tabBorder;

  /**
   * Takes views that are already resolved and stores them as given. Only bind checks that they
   * exist, so calling this directly skips the missing-view check.
   */
  public ArticleFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout articleContent, @NonNull DebugRenderSourceView debug,
      @NonNull RecyclerView list, @NonNull LoadingSectionBinding loadingLayout,
      @NonNull ErrorViewBinding noInternetConnection, @NonNull StickyGallery stickyArticleImage,
      @NonNull KrakenStickyVideoView stickyVideoKraken, @NonNull ExpSwipeRefreshLayout swipeToRefresh,
      @NonNull View tabBorder) {
    this.rootView = rootView;
    this.articleContent = articleContent;
    this.debug = debug;
    this.list = list;
    this.loadingLayout = loadingLayout;
    this.noInternetConnection = noInternetConnection;
    this.stickyArticleImage = stickyArticleImage;
    this.stickyVideoKraken = stickyVideoKraken;
    this.swipeToRefresh = swipeToRefresh;
    this.tabBorder = tabBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The rootView must itself be a FrameLayout. The cast in the final constructor call throws
   * ClassCastException otherwise, even when every child is found.
   */
  @NonNull
  public static ArticleFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error code after it, with id still
    // holding the id that failed. For example, if list is absent, the block is left with id equal
    // to R.id.list, and later ids such as tab_border are never tried.
    missingId: {
      id = R.id.article_content;
      FrameLayout articleContent = ViewBindings.findChildViewById(rootView, id);
      if (articleContent == null) {
        break missingId;
      }

      id = R.id.debug;
      DebugRenderSourceView debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // The nested bind runs at once, so a missing view inside the loading section fails here,
      // before any later id is checked.
      LoadingSectionBinding binding_loadingLayout = LoadingSectionBinding.bind(loadingLayout);

      id = R.id.no_internet_connection;
      View noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }
      ErrorViewBinding binding_noInternetConnection = ErrorViewBinding.bind(noInternetConnection);

      id = R.id.sticky_article_image;
      StickyGallery stickyArticleImage = ViewBindings.findChildViewById(rootView, id);
      if (stickyArticleImage == null) {
        break missingId;
      }

      id = R.id.sticky_video_kraken;
      KrakenStickyVideoView stickyVideoKraken = ViewBindings.findChildViewById(rootView, id);
      if (stickyVideoKraken == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh;
      ExpSwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      return new ArticleFragmentBinding((FrameLayout) rootView, articleContent, debug, list,
          binding_loadingLayout, binding_noInternetConnection, stickyArticleImage,
          stickyVideoKraken, swipeToRefresh, tabBorder);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ArticleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent's layout params while still returning the
    // layout's own root, which is what bind needs. Attaching is then done by hand, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
