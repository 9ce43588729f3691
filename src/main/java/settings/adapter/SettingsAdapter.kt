/*
 * Maps each settings item subtype to a view-type code, inflates the matching binding and view
 * holder for that code, then binds by checking the holder's class and casting the item at the same
 * position. Items live in the base adapter's items list, which is filled through updateItems
 * whenever settingsItems is assigned. Binding relies on RecyclerView handing a position only to a
 * holder created for that position's view type, so the codes in getItemViewType and
 * onCreateViewHolder must agree.
 */
package settings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.CarouselAdapter
import app.feed.CarouselViewHolder
import app.ui.binding.ItemSettingsButtonBinding
import app.ui.binding.SettingsRadioButtonBinding
import app.ui.binding.SettingsSectionTitleBinding
import app.ui.binding.SettingsSwitchButtonBinding
import settings.adapter.SettingsViewHolder.ButtonViewHolder
import settings.adapter.SettingsViewHolder.RadioButtonViewHolder
import settings.adapter.SettingsViewHolder.SectionTitleViewHolder
import settings.adapter.SettingsViewHolder.SwitchButtonViewHolder

class SettingsAdapter : CarouselAdapter() {

  companion object {
    /**
     * Each item subtype needs its own distinct code here and a branch in both getItemViewType and
     * onCreateViewHolder.
     */
    private const val TYPE_SECTION_TITLE = 0
    private const val TYPE_BUTTON = 1
    private const val TYPE_RADIO_BUTTON = 2
    private const val TYPE_SWITCH_BUTTON = 3
  }

  // Setting hands the list to the base adapter; the backing field keeps its initial value.
  var settingsItems: List<SettingsItem> = emptyList()
    set(value) {
      updateItems(value)
    }

  /**
   * Any item in the base list that is not one of the four settings subtypes throws. Example: a
   * ButtonItem at position 2 yields 1, and onCreateViewHolder then builds a ButtonViewHolder for
   * it.
   */
  override fun getItemViewType(position: Int) = when (items[position]) {
    is SettingsItem.SectionTitleItem -> TYPE_SECTION_TITLE
    is SettingsItem.ButtonItem -> TYPE_BUTTON
    is SettingsItem.RadioButtonItem -> TYPE_RADIO_BUTTON
    is SettingsItem.SwitchButtonItem -> TYPE_SWITCH_BUTTON
    else -> throw IllegalArgumentException("Not a settings item: ${items[position]}")
  }

  /**
   * A holder of any other class is left unbound.
   */
  override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) = when (holder) {
    is SettingsViewHolder.SectionTitleViewHolder -> holder.bind(items[position] as SettingsItem.SectionTitleItem)
    is SettingsViewHolder.ButtonViewHolder -> holder.bind(items[position] as SettingsItem.ButtonItem)
    is SettingsViewHolder.RadioButtonViewHolder -> holder.bind(items[position] as SettingsItem.RadioButtonItem)
    is SettingsViewHolder.SwitchButtonViewHolder -> holder.bind(items[position] as SettingsItem.SwitchButtonItem)
    else -> Unit
  }

  /**
   * Inflating with attachToRoot false leaves attaching the view to RecyclerView; an unknown code
   * throws.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = run {
    val inflater = LayoutInflater.from(parent.context)

    when (viewType) {
      TYPE_SECTION_TITLE -> SectionTitleViewHolder(
        SettingsSectionTitleBinding.inflate(inflater, parent, false)
      )
      TYPE_BUTTON -> ButtonViewHolder(
        ItemSettingsButtonBinding.inflate(inflater, parent, false)
      )
      TYPE_RADIO_BUTTON -> RadioButtonViewHolder(
        SettingsRadioButtonBinding.inflate(inflater, parent, false)
      )
      TYPE_SWITCH_BUTTON -> SwitchButtonViewHolder(
        SettingsSwitchButtonBinding.inflate(inflater, parent, false)
      )
      else -> throw IllegalArgumentException("The view type $viewType is not supported")
    }
  }
}
