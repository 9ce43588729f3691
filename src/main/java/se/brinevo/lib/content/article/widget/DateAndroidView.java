/*
 * Text view that shows an article date string, passed straight to setText without any formatting
 * of its own.
 */
package se.brinevo.lib.content.article.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class DateAndroidView extends AppCompatTextView implements DateView {
   public DateAndroidView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void setDate(String date) {
      super.setText(date);
   }
}
