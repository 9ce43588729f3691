/*
 * Binds item_section_latest_article_end: a FrameLayout root with an ExpCardView, a read-more
 * TextView and its ImageView icon. inflate builds the tree detached and optionally attaches it
 * before calling bind. bind requires all three children, or else throws a NullPointerException
 * naming the first missing id. The root fills both root and container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class SectionLatestArticleEndBinding implements ViewBinding {
    public final ExpCardView cardView;
    public final FrameLayout container;
    public final TextView latestArticleReadMore;
    public final ImageView latestArticleReadMoreIcon;
    public final FrameLayout root;

    /**
     * bind passes the same root view as the first and the last argument, so root and container
     * always match when built through bind.
     */
    public SectionLatestArticleEndBinding(FrameLayout frameLayout, ExpCardView expCardView, TextView textView, ImageView imageView, FrameLayout frameLayout2) {
        this.root = frameLayout;
        this.cardView = expCardView;
        this.latestArticleReadMore = textView;
        this.latestArticleReadMoreIcon = imageView;
        this.container = frameLayout2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    public static SectionLatestArticleEndBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the new view instead of the parent. When attachToParent is
        // true, addView attaches it and needs a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.item_section_latest_article_end, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static SectionLatestArticleEndBinding bind(View view) {
        // Lookups run card_view, read-more text, then icon. id holds the failing id for the
        // message.
        int id = R.id.card_view;
        ExpCardView expCardView = (ExpCardView) ViewBindings.findChildViewById(view, id);
        if (expCardView != null) {
            id = R.id.latest_article_read_more;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.latest_article_read_more_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    // The root is cast only after all three children are found. A root of another
                    // type throws ClassCastException instead of the NullPointerException below.
                    FrameLayout frameLayout = (FrameLayout) view;
                    return new SectionLatestArticleEndBinding(frameLayout, expCardView, textView, imageView, frameLayout);
                }
            }
        }
        // For example, if only the icon is missing, id equals R.id.latest_article_read_more_icon
        // when this runs.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
