/*
 * Provides one view holder per settings row kind, each wrapping its generated binding and copying
 * an item's fields into the views on bind. The radio and switch holders store the bound item, and
 * the button holder stores the bound link, each readable from outside but set only by bind. The
 * item properties are lateinit, so reading one before the first bind throws
 * UninitializedPropertyAccessException.
 */
package settings.adapter

import android.view.View
import app.extensions.forwardTouchToParent
import app.extensions.setGone
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.ui.binding.ItemSettingsButtonBinding
import app.ui.binding.SettingsRadioButtonBinding
import app.ui.binding.SettingsSectionTitleBinding
import app.ui.binding.SettingsSwitchButtonBinding
import se.brinevo.api.gyarados.model.common.link.Link
import settings.adapter.SettingsItem.ButtonItem
import settings.adapter.SettingsItem.RadioButtonItem
import settings.adapter.SettingsItem.SectionTitleItem
import settings.adapter.SettingsItem.SwitchButtonItem

sealed class SettingsViewHolder(view: View) : CarouselViewHolder(view) {

  class SectionTitleViewHolder(val binding: SettingsSectionTitleBinding) :
    SettingsViewHolder(binding.root) {

    fun bind(item: SectionTitleItem) {
      // The title is a plain String, unlike the other holders, which set string resource ids.
      binding.text.setText(item.title)
    }
  }

  class RadioButtonViewHolder(val binding: SettingsRadioButtonBinding) :
    SettingsViewHolder(binding.root) {

    lateinit var item: RadioButtonItem
      private set

    fun bind(item: RadioButtonItem) {
      this.item = item
      binding.description.setText(item.description)
      binding.radio.isChecked = item.selected
      binding.radio.forwardTouchToParent()
    }
  }

  class SwitchButtonViewHolder(val binding: SettingsSwitchButtonBinding) :
    SettingsViewHolder(binding.root) {

    lateinit var item: SwitchButtonItem
      private set

    fun bind(item: SwitchButtonItem) {
      this.item = item
      binding.description.setText(item.description)
      binding.switchButton.isChecked = item.checked
      binding.switchButton.forwardTouchToParent()
    }
  }

  class ButtonViewHolder(val binding: ItemSettingsButtonBinding) : SettingsViewHolder(binding.root) {

    /**
     * Overwritten on every bind, even with null, so a recycled holder does not keep the previous
     * row's link.
     */
    var action: Link? = null
      private set

    fun bind(item: ButtonItem) {
      action = item.action
      binding.buttonTitle.setText(item.title)

      // Visibility is set on every bind because holders are recycled; with a null subtitle the old
      // text stays in the view and setGone is applied.
      item.subtitle?.let { binding.buttonSubtitle.setText(it) }
      if (item.subtitle != null) {
        binding.buttonSubtitle.setVisible()
      } else {
        binding.buttonSubtitle.setGone()
      }
    }
  }
}
