/*
 * Models the settings rows as a sealed family of carousel items, each overriding the base item's
 * two comparisons. isSameItem checks fields shown on the row, while isSameContent checks only the
 * subclass, so any two items of one kind match in content. Int fields marked StringRes hold
 * resource ids, not text.
 */
package settings.adapter

import androidx.annotation.StringRes
import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.link.Link

sealed class SettingsItem : CarouselItem() {

  data class SectionTitleItem(
    val title: String
  ) : SettingsItem() {
    override fun isSameItem(other: CarouselItem) = other is SectionTitleItem && other.title == title
    override fun isSameContent(other: CarouselItem) = other is SectionTitleItem
  }

  data class RadioButtonItem(
    val type: String,
    val key: String,
    @StringRes val description: Int,
    val selected: Boolean
  ) : SettingsItem() {
    /**
     * Every field is compared, so toggling selected gives an item that is not the same item.
     */
    override fun isSameItem(other: CarouselItem) =
      other is RadioButtonItem && other.type == type && other.key == key && other.description == description && other.selected == selected

    override fun isSameContent(other: CarouselItem) = other is RadioButtonItem
  }

  data class SwitchButtonItem(
    val type: String,
    var checked: Boolean = false,
    @StringRes val description: Int
  ) : SettingsItem() {
    /**
     * description is not compared, so switches differing only in it count as the same item.
     */
    override fun isSameItem(other: CarouselItem) =
      other is SwitchButtonItem && other.type == type && other.checked == checked

    override fun isSameContent(other: CarouselItem) = other is SwitchButtonItem
  }

  data class ButtonItem(
    @StringRes val title: Int,
    @StringRes val subtitle: Int? = null,
    val action: Link? = null
  ) : SettingsItem() {
    /**
     * action is not compared; buttons differing only in their link count as the same item.
     */
    override fun isSameItem(other: CarouselItem) =
      other is ButtonItem && other.title == title && other.subtitle == subtitle

    override fun isSameContent(other: CarouselItem) = other is ButtonItem
  }
}
