/*
 * Binds item_article_paragraph: a FrameLayout root with a paragraph TextView and an ExpCardView.
 * inflate builds the tree detached and attaches it on request before calling bind. bind returns
 * the binding only when both children are found. The root also fills the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class ItemArticleParagraphBinding implements ViewBinding {
    public final TextView articleParagraphView;
    public final ExpCardView cardView;
    /**
     * container and root refer to the same FrameLayout, because bind passes the root view for
     * both.
     */
    public final FrameLayout container;
    public final FrameLayout root;

    public ItemArticleParagraphBinding(FrameLayout frameLayout, TextView textView, FrameLayout frameLayout2, ExpCardView expCardView) {
        this.root = frameLayout;
        this.articleParagraphView = textView;
        this.container = frameLayout2;
        this.cardView = expCardView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    public static ItemArticleParagraphBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the new view instead of the parent. When attachToParent is
        // true, addView attaches it, so viewGroup must be non-null.
        View viewInflate = layoutInflater.inflate(R.layout.item_article_paragraph, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * id tracks the id being looked up, so the exception names whichever of the two children is
     * missing first.
     */
    public static ItemArticleParagraphBinding bind(View view) {
        int id = R.id.article_paragraph_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            // The cast sits between the two lookups. A root that is not a FrameLayout throws
            // ClassCastException once article_paragraph_view is found, before card_view is
            // checked.
            FrameLayout frameLayout = (FrameLayout) view;
            id = R.id.card_view;
            ExpCardView expCardView = (ExpCardView) ViewBindings.findChildViewById(view, id);
            if (expCardView != null) {
                // frameLayout is passed twice and becomes both root and container.
                return new ItemArticleParagraphBinding(frameLayout, textView, frameLayout, expCardView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
