/*
 * Binds item_section_latest_article to typed fields. inflate builds the tree detached, attaches it
 * only when requested, and returns bind's result. bind looks up eight required children in order,
 * card_view first and text_wrapper last, and throws a NullPointerException naming the first id it
 * fails to find. The root view fills both root and contentLayout, while latestNewsWrapper is a
 * separate ConstraintLayout found by its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.wing.Wing;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;

public final class SectionLatestArticleBinding implements ViewBinding {
    /**
     * card is bound from R.id.card_view, so the field name and the id differ.
     */
    public final ExpCardView card;
    public final ConstraintLayout contentLayout;
    public final TextView latestArticleHeadline;
    public final AspectRatioImageView latestArticleImage;
    public final TextView latestArticleTag;
    public final FrameLayout latestNewsDots;
    public final ConstraintLayout latestNewsWrapper;
    public final Wing premiumWing;
    /**
     * root and contentLayout hold the same view, because bind passes the root for both.
     */
    public final ConstraintLayout root;
    public final LinearLayout textWrapper;

    /**
     * Three ConstraintLayout parameters share a type: the first becomes root, the sixth
     * contentLayout and the eighth latestNewsWrapper. A swapped order still compiles but binds the
     * wrong views.
     */
    public SectionLatestArticleBinding(ConstraintLayout constraintLayout, ExpCardView expCardView, TextView textView, AspectRatioImageView aspectRatioImageView, TextView textView2, ConstraintLayout constraintLayout2, FrameLayout frameLayout, ConstraintLayout constraintLayout3, Wing wing, LinearLayout linearLayout) {
        this.root = constraintLayout;
        this.card = expCardView;
        this.latestArticleHeadline = textView;
        this.latestArticleImage = aspectRatioImageView;
        this.latestArticleTag = textView2;
        this.contentLayout = constraintLayout2;
        this.latestNewsDots = frameLayout;
        this.latestNewsWrapper = constraintLayout3;
        this.premiumWing = wing;
        this.textWrapper = linearLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static SectionLatestArticleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the inflated view rather than the parent. addView attaches it
        // afterward when asked, so viewGroup must then be non-null.
        View viewInflate = layoutInflater.inflate(R.layout.item_section_latest_article, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Each id is stored in id before its lookup. The first null leaves the nested chain, and the
     * throw at the end reports that id.
     */
    public static SectionLatestArticleBinding bind(View view) {
        int id = R.id.card_view;
        ExpCardView expCardView = (ExpCardView) ViewBindings.findChildViewById(view, id);
        if (expCardView != null) {
            id = R.id.latest_article_headline;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.latest_article_image;
                AspectRatioImageView aspectRatioImageView = (AspectRatioImageView) ViewBindings.findChildViewById(view, id);
                if (aspectRatioImageView != null) {
                    id = R.id.latest_article_tag;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        // The root is cast after four successful lookups. A root that is not a
                        // ConstraintLayout throws ClassCastException here, before latest_news_dots
                        // is checked.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        id = R.id.latest_news_dots;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                        if (frameLayout != null) {
                            id = R.id.latest_news_wrapper;
                            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (constraintLayout2 != null) {
                                id = R.id.premium_wing;
                                Wing wing = (Wing) ViewBindings.findChildViewById(view, id);
                                if (wing != null) {
                                    id = R.id.text_wrapper;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout != null) {
                                        // constraintLayout, the root, is passed as both the first
                                        // and the sixth argument. constraintLayout2, the
                                        // latest_news_wrapper view, is the eighth.
                                        return new SectionLatestArticleBinding(constraintLayout, expCardView, textView, aspectRatioImageView, textView2, constraintLayout, frameLayout, constraintLayout2, wing, linearLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if latest_news_dots is missing, id equals R.id.latest_news_dots here, and
        // the message ends with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
