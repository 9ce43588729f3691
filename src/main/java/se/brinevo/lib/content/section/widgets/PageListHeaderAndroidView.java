package se.brinevo.lib.content.section.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import se.brinevo.launcher.R;

@Metadata(bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u00012\u00020\u0002B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\u0012\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016\u00a8\u0006\f", d2 = {"Lse/brinevo/lib/content/section/widgets/PageListHeaderAndroidView;", "Landroid/widget/LinearLayout;", "Lse/brinevo/lib/content/section/widgets/PageListHeaderView;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "setHeadline", "", "headline", "", "app_brinevoRelease"}, k = 1, mv = {1, 1, 15})
public final class PageListHeaderAndroidView extends LinearLayout implements PageListHeaderView {
    private HashMap viewCache;

    public PageListHeaderAndroidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    @Override
    public void setHeadline(String headline) {
        TextView textView = (TextView) findViewCached(R.id.text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "this.text");
        textView.setText(headline);
    }

    // Looks up child views by id, caching the results
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
