/*
 * Shows breaking news articles as swipeable pages by giving the pager an adapter built from the
 * article list and the click subject. With two or more articles, a right padding computed lazily
 * is added and clip-to-padding is turned off, so part of the next page shows beside the current
 * one. Child views are found through a per-instance id map.
 */
package se.brinevo.lib.content.section.widgets.breakingnews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;
import java.util.List;

import se.brinevo.launcher.R;
import se.brinevo.lib.navigation.DispatchRequest;

public final class BreakingNewsAndroidView extends ViewPager implements BreakingNewsView {
    private HashMap<Integer, View> viewCache;
    /**
     * Computed by BreakingNewsPaddingInitializer on the first getPadding call and then reused.
     */
    private final Lazy<Integer> paddingDelegate = LazyKt.lazy(new BreakingNewsPaddingInitializer(this));

    public BreakingNewsAndroidView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setArticles(List<BreakingNewsViewItem> articles, PublishSubject<DispatchRequest> clickObservable) {
        ViewPager viewPager = (BreakingNewsAndroidView) findCachedViewById(R.id.pager);
        viewPager.setAdapter(new BreakingNewsPagerAdapter(articles, clickObservable));
        // With one article the pager keeps its full width; with more, the right padding makes room
        // for the next page, which can draw there only once clipping to padding is off.
        if (articles.size() > 1) {
            ((BreakingNewsAndroidView) findCachedViewById(R.id.pager)).setPadding(0, 0, getPadding(), 0);
            ViewPager paddedPager = (BreakingNewsAndroidView) findCachedViewById(R.id.pager);
            paddedPager.setClipToPadding(false);
        }
    }

    private final int getPadding() {
        return ((Number) paddingDelegate.getValue()).intValue();
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        // The map is created on first lookup. A null result is stored, but get then returns null
        // again, so a missing id is looked up again each time.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
