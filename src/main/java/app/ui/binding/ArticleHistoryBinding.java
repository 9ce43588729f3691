/*
 * Gives typed access to the two required views of the article history layout: a ComposeView that
 * hosts its content, and a tab border view. inflate builds R.layout.fragment_article_history, and
 * bind looks up both ids in order, throwing NullPointerException on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class ArticleHistoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ComposeView articleHistoryRoot;

  @NonNull
  public final View tabBorder;

  public ArticleHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView articleHistoryRoot, @NonNull View tabBorder) {
    this.rootView = rootView;
    this.articleHistoryRoot = articleHistoryRoot;
    this.tabBorder = tabBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHistoryBinding bind(@NonNull View rootView) {
    int id;
    // If article_history_root is absent, id still equals it when the block is left, so the message
    // names that id rather than tab_border.
    missingId: {
      id = R.id.article_history_root;
      ComposeView articleHistoryRoot = ViewBindings.findChildViewById(rootView, id);
      if (articleHistoryRoot == null) {
        break missingId;
      }

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with any other root type fails here with
      // ClassCastException even when both children exist.
      return new ArticleHistoryBinding((FrameLayout) rootView, articleHistoryRoot, tabBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ArticleHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_article_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
