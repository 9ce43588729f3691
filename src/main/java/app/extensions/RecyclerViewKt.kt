/*
 * Extension functions for RecyclerView that attach click, span-click and editor-action handlers to
 * views found by id inside each row. Most of them register an OnChildAttachStateChangeListener
 * that sets the handler when a row is attached and clears it when the row is detached, so only
 * attached rows hold references to the listener. Each call adds another attach listener and
 * nothing here removes one. The two visible-item functions act once on the rows currently laid
 * out, because the attach listener does not run again for rows that are already attached.
 */
package app.extensions

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.SpanCallback

/**
 * Does nothing unless the layout manager is a LinearLayoutManager or a subclass of it. The offset
 * is handed to OffsetSmoothScroller, which stops with the target row at the top edge shifted by
 * that many pixels.
 */
fun RecyclerView.smoothScrollToPosition(position: Int, offset: Int) {
    val linearLayoutManager = layoutManager as? LinearLayoutManager

    linearLayoutManager?.startSmoothScroll(OffsetSmoothScroller(context, offset).apply {
        targetPosition = position
    })
}

/**
 * For each listed TextView in an attached row whose text is Spanned, every SpanCallback span gets
 * a click handler that passes that span to listener. Spans set on the text after the row attaches
 * get no handler from this function, so applySpanClicksToVisible has to be used for them.
 */
fun RecyclerView.setSpanClickListener(vararg layoutIds: Int, listener: (SpanCallback) -> Unit) {
    addOnChildAttachStateChangeListener(object :  RecyclerView.OnChildAttachStateChangeListener {
        // Clearing on detach drops the handlers, and with them the captured listener, for rows
        // leaving the window. Ids that a row does not contain are skipped by the safe call.
        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).itemView.findViewById<TextView>(it)?.let { textView ->
                    textView.text?.let { string ->
                        if (string is Spanned)
                            // Searches the whole text, from 0 to its length, so every SpanCallback
                            // span is found wherever it sits.
                            string.getSpans(0, string.length, SpanCallback::class.java)?.forEach { span ->
                                span.setOnClickListener(null)
                            }
                    }
                }
            }
        }

        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).itemView.findViewById<TextView>(it)?.let { textView ->
                    textView.text?.let { string ->
                        if (string is Spanned)
                            string.getSpans(0, string.length, SpanCallback::class.java)?.forEach { span ->
                                span.setOnClickListener {
                                    listener.invoke(span)
                                }
                            }
                    }
                }
            }
        }
    })
}

/**
 * A click on the view with a listed id calls listener with the row's holder and that layout id,
 * not a position, so one listener can branch on which view was tapped.
 */
fun RecyclerView.setViewClickListeners(vararg layoutIds: Int, listener: (RecyclerView.ViewHolder, Int) -> Unit) {
    addOnChildAttachStateChangeListener(object :  RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).itemView.findViewById<View>(it)?.let { button ->
                    button.setOnClickListener(null)
                }
            }
        }

        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach {
                // The holder and the current id are captured when the row attaches, and the
                // handler reports those values.
                getChildViewHolder(view).let { holder ->
                holder.itemView.findViewById<View>(it)?.let { button ->
                    button.setOnClickListener { _ ->
                        listener.invoke(holder, it)
                    }
                } }
            }
        }
    })
}

/**
 * The whole row is clickable. The holder is passed so the caller can read the row's position at
 * click time.
 */
fun RecyclerView.setItemClickListener(listener: (RecyclerView.ViewHolder) -> Unit) {
    addOnChildAttachStateChangeListener(object :  RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            getChildViewHolder(view).itemView.setOnClickListener(null)
        }
        override fun onChildViewAttachedToWindow(view: View) {
            getChildViewHolder(view).let {
                it.itemView.setOnClickListener { _ ->
                    listener.invoke(it)
                }
            }
        }
    })
}

/**
 * Each listed id must resolve to a ViewGroup, and every direct child present at attach time gets a
 * handler. Example: for a group with three children, listener receives index 0, 1 or 2. Children
 * added to the group later get no handler.
 */
fun RecyclerView.setChildClickListeners(vararg layoutIds: Int, listener: (RecyclerView.ViewHolder, Int) -> Unit) {
    addOnChildAttachStateChangeListener(object :  RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).itemView.findViewById<ViewGroup>(it)?.let { viewGroup ->
                    for (i in 0 until viewGroup.childCount) {
                        viewGroup.getChildAt(i).setOnClickListener(null)
                    }
                }
            }
        }

        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).let { holder ->
                    holder.itemView.findViewById<ViewGroup>(it)?.let { viewGroup ->
                        for (i in 0 until viewGroup.childCount) {
                            viewGroup.getChildAt(i).setOnClickListener {
                                // Reports the child index i, unlike setViewClickListeners, which
                                // reports the layout id.
                                listener.invoke(holder, i)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Any editor action on a listed EditText, such as the IME action key, calls listener with the
 * holder and the EditText's id.
 */
fun RecyclerView.setEditorActionListener(vararg layoutIds: Int, listener: (RecyclerView.ViewHolder, Int) -> Unit) {
    addOnChildAttachStateChangeListener(object :  RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).itemView.findViewById<EditText>(it)?.setOnEditorActionListener(null)
            }
        }

        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach {
                getChildViewHolder(view).let { holder ->
                    holder.itemView.findViewById<EditText>(it)?.setOnEditorActionListener { _, _, _ ->
                        listener.invoke(holder, it)
                        // Returning true marks the action as handled, so the EditText's default
                        // handling of that action is skipped.
                        true
                    }
                }
            }
        }
    })
}

/**
 * Removes span click handlers from rows between the first and last visible positions, without
 * waiting for detach events.
 */
fun RecyclerView.clearSpansInVisibleItems(
    vararg layoutIds: Int
) {
    val linearLayoutManager = layoutManager as? LinearLayoutManager
    // Without a LinearLayoutManager both bounds fall back to 0, so only position 0 is tried. An
    // empty list yields NO_POSITION (-1) for both bounds, giving the range -1..-1.
    val firstVisibleIndex = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
    val lastVisibleIndex = linearLayoutManager?.findLastVisibleItemPosition() ?: 0

    for (position in firstVisibleIndex..lastVisibleIndex) {
        // Positions that have no laid-out view are skipped by the safe call.
        layoutManager?.findViewByPosition(position)?.let { view ->
            layoutIds.forEach { layoutId ->
                getChildViewHolder(view).itemView.findViewById<TextView>(layoutId)?.let { textView ->
                    textView.text?.let { text ->
                        (text as? Spanned)?.getSpans(0, text.length, SpanCallback::class.java)?.forEach { span ->
                            span.setOnClickListener(null)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sets span click handlers on the rows that are visible now, using the same position range as
 * clearSpansInVisibleItems. This is needed after the text of attached rows changes, because the
 * attach listener does not run for them again.
 */
fun RecyclerView.applySpanClicksToVisible(
    layoutIds: IntArray,
    listener: (SpanCallback) -> Unit
) {
    val linearLayoutManager = layoutManager as? LinearLayoutManager
    val firstVisibleIndex = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
    val lastVisibleIndex = linearLayoutManager?.findLastVisibleItemPosition() ?: 0

    for (position in firstVisibleIndex..lastVisibleIndex) {
        layoutManager?.findViewByPosition(position)?.let { view ->
            layoutIds.forEach { layoutId ->
                getChildViewHolder(view).itemView.findViewById<TextView>(layoutId)?.let { textView ->
                    textView.text?.let { text ->
                        (text as? Spanned)?.getSpans(0, text.length, SpanCallback::class.java)?.forEach { span ->
                            span.setOnClickListener { listener.invoke(span) }
                        }
                    }
                }
            }
        }
    }
}
