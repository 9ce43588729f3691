/*
 * Common base type for the view holders that CarouselAdapter binds.
 */
package app.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
