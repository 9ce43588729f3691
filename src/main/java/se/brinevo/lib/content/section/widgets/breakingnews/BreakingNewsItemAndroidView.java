/*
 * Shows one breaking news article as a layout whose sub-headline text view is filled by bind.
 * Child views are found once by id and kept in a per-instance map for later calls.
 */
package se.brinevo.lib.content.section.widgets.breakingnews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import se.brinevo.launcher.R;

public final class BreakingNewsItemAndroidView extends LinearLayout {
    private HashMap<Integer, View> viewCache;

    public BreakingNewsItemAndroidView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only the sub-headline is shown; the TextView is found on the first call and reused on every
     * later bind.
     */
    public final void bind(BreakingNewsViewItem article) {
        TextView textView = (TextView) findCachedViewById(R.id.sub_headline);
        textView.setText(article.getSubHeadline());
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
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
