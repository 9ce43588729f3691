package se.brinevo.lib.content.section.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import se.brinevo.launcher.R;

@Metadata(bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\r\n\u0002\b\u0006\u0018\u00002\u00020\u00012\u00020\u0002B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\u0012\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016J\u0012\u0010\f\u001a\u00020\t2\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0016J\u0012\u0010\u000f\u001a\u00020\t2\b\u0010\u0010\u001a\u0004\u0018\u00010\u000eH\u0016J\u0012\u0010\u0011\u001a\u00020\t2\b\u0010\u0012\u001a\u0004\u0018\u00010\u000eH\u0016J\b\u0010\u0013\u001a\u00020\tH\u0016\u00a8\u0006\u0014", d2 = {"Lse/brinevo/lib/content/section/widgets/PageListItemAndroidView;", "Landroidx/constraintlayout/widget/ConstraintLayout;", "Lse/brinevo/lib/content/section/widgets/PageListItemView;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "setClickListener", "", "listener", "Landroid/view/View$OnClickListener;", "setDate", "date", "", "setHeadline", "headline", "setSection", "section", "updateStyledTexts", "app_brinevoRelease"}, k = 1, mv = {1, 1, 15})
public final class PageListItemAndroidView extends ConstraintLayout implements PageListItemView {
    private HashMap viewCache;

    public PageListItemAndroidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    @Override
    public void updateStyledTexts() {
        ((TextView) findViewCached(R.id.pl_headline)).invalidate();
        ((TextView) findViewCached(R.id.pl_section)).invalidate();
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        ((PageListItemAndroidView) findViewCached(R.id.pl_container)).setOnClickListener(listener);
    }

    @Override
    public void setDate(CharSequence date) {
        TextView textView = (TextView) findViewCached(R.id.pl_date);
        Intrinsics.checkExpressionValueIsNotNull(textView, "pl_date");
        textView.setText(date);
    }

    @Override
    public void setHeadline(CharSequence headline) {
        TextView textView = (TextView) findViewCached(R.id.pl_headline);
        Intrinsics.checkExpressionValueIsNotNull(textView, "pl_headline");
        textView.setText(headline);
    }

    @Override
    public void setSection(CharSequence section) {
        TextView textView = (TextView) findViewCached(R.id.pl_section);
        Intrinsics.checkExpressionValueIsNotNull(textView, "pl_section");
        textView.setText(section);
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
