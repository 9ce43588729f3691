/*
 * Text view that shows an article headline; since it takes a CharSequence, any styled spans in the
 * headline reach setText unchanged.
 */
package se.brinevo.lib.content.article.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class HeadlineAndroidView extends AppCompatTextView implements HeadlineView {
   public HeadlineAndroidView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void setHeadline(CharSequence headline) {
      super.setText(headline);
   }
}
