package se.brinevo.lib.content.article.widget.paragraph;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\r\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\u0018\u00002\u00020\u00012\u00020\u0002B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\u0010\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH\u0016J\u0018\u0010\f\u001a\u00020\t2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u0010H\u0016J\b\u0010\u0011\u001a\u00020\tH\u0016\u00a8\u0006\u0012", d2 = {"Lse/brinevo/lib/content/article/widget/paragraph/ParagraphAndroidView;", "Landroidx/appcompat/widget/AppCompatTextView;", "Lse/brinevo/lib/content/article/widget/paragraph/ParagraphView;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "setParagraph", "", "text", "", "setType", "font", "Lse/brinevo/lib/content/article/widget/paragraph/ParagraphView$Font;", "style", "", "updateStyledTexts", "app_brinevoRelease"}, k = 1, mv = {1, 1, 15})
public final class ParagraphAndroidView extends AppCompatTextView implements ParagraphView {
    public ParagraphAndroidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setParagraph(CharSequence text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        setText(text);
    }

    @Override
    public void setType(Font font, int style) {
        Typeface typeface;
        Intrinsics.checkParameterIsNotNull(font, "font");
        Integer fontResId = font.getFontResId();
        if (fontResId != null) {
            int resId = fontResId;
            typeface = ResourcesCompat.getFont(getContext(), resId);
        } else {
            typeface = null;
        }
        setTypeface(typeface, style);
    }

    @Override
    public void updateStyledTexts() {
        invalidate();
    }
}
