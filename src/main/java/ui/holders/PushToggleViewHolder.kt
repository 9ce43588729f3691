/*
 * Binds an inline push-subscription row for one PushTag, covering the toggle state, the category
 * icon and the title. It also offers showToggleToast, which reports a toggle through a single
 * replaceable toast.
 */
package ui.holders

import android.widget.Toast
import app.extensions.forwardTouchToParent
import app.feed.CarouselViewHolder
import app.feed.item.InlinePushViewHolderItem
import app.ui.binding.ArticlePushBinding
import app.ui.extensions.applyTextPadding
import se.brinevo.api.config.model.PushTag
import se.brinevo.launcher.R

class PushToggleViewHolder(val binding: ArticlePushBinding) : CarouselViewHolder(binding.root) {
    lateinit var item: InlinePushViewHolderItem

    var toast : Toast? = null

    fun bind(item: InlinePushViewHolderItem) {
        this.item = item

        // This is invoked on every bind, not only the first.
        item.firstTimeViewed.invoke()
        binding.ipoToggle.forwardTouchToParent()
        binding.ipoToggle.isChecked = item.enabled
        binding.ipoCategoryIcon.setImageResource(iconForTag(item.pushTag))

        binding.ipoTitle.text = "Få pushnotiser om " + item.pushTag.title

        binding.ipoWrapper.applyTextPadding()
    }

    /**
     * Maps the tag string to a drawable. fotboll and the three sport tags share ic_football, and
     * any unlisted tag gets the fallback icon.
     */
    fun iconForTag(pushTag: PushTag): Int {
        return when(pushTag.tag) {
            "noje" -> R.drawable.ic_push_tag_noje
            "kungligt" -> R.drawable.ic_push_tag_kungliga
            "dinapengar" -> R.drawable.ic_push_tag_dinapengar
            "hockey" -> R.drawable.ic_push_tag_hockey
            "fotboll" -> R.drawable.ic_football
            "politik" -> R.drawable.ic_push_tag_politik
            "trav" -> R.drawable.ic_push_tag_trav
            "sport" -> R.drawable.ic_football
            "gt-sport" -> R.drawable.ic_football
            "kvp-sport" -> R.drawable.ic_football
            else -> R.drawable.ic_push_tag_rattsvasen
        }
    }

    fun showToggleToast() {
        // Uses the activated text when item.enabled is false and the deactivated text when it is
        // true. The message therefore describes the state reached from the stored value, as long
        // as item has not yet been updated.
        val text = if(!item.enabled) "Pushnotiser för " + item.pushTag.title + " aktiverades!" else "Pushnotiser för " + item.pushTag.title + " inaktiverades!"
        // Cancels any toast still showing, so repeated toggles replace it rather than queue behind
        // it.
        toast?.cancel()
        toast = Toast.makeText(itemView.context, text, Toast.LENGTH_SHORT).also {
            it.show()
        }
    }

}
