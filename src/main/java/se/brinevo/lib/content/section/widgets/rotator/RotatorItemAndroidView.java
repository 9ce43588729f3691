/*
 * Shows one linked image widget as a relative layout with an image and a headline. bind hands the
 * image to TeaserDividerView.bindImage together with a callback and a fallback that both refer to
 * this view, then writes the headline text. Child views are found once by id and kept in a
 * per-instance map.
 */
package se.brinevo.lib.content.section.widgets.rotator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import se.brinevo.api.gyarados.model.common.styledText.StyledText;
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget;
import se.brinevo.launcher.R;

public final class RotatorItemAndroidView extends RelativeLayout {
    private HashMap<Integer, View> viewCache;

    public RotatorItemAndroidView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void bind(LinkedImageWidget linkedImageWidget) {
        // The callback and the fallback each receive this view, so whichever one runs can update
        // it.
        TeaserDividerView.bindImage(linkedImageWidget.getImage(), new RotatorItemImageCallback(this), new RotatorItemImageFallback(this));
        TextView textView = (TextView) findCachedViewById(R.id.headline);
        StyledText headline = linkedImageWidget.getHeadline();
        // A missing headline sets null text, so the text from an earlier bind does not stay
        // visible.
        textView.setText(headline != null ? headline.getText() : null);
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A missing id stores null, and because get then returns null, the lookup is repeated on
        // the next call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
