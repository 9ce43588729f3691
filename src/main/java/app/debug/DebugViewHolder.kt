/*
 * Provides the row holders for the debug menu, one per item kind, in a sealed hierarchy so the
 * adapter can match them exhaustively. Each bind copies an item's fields into its generated view
 * binding. The input, switch and button holders also store the item's type in a lateinit field.
 * They expose type(), text() or isChecked() so other code can read back which action a row stands
 * for and what the user typed or toggled. Calling type() before the first bind throws
 * UninitializedPropertyAccessException.
 */
package app.debug

import android.view.View
import app.extensions.copyToClipboard
import app.extensions.forwardTouchToParent
import app.feed.CarouselViewHolder
import app.ui.binding.DebugButtonBinding
import app.ui.binding.DebugHeadlineBinding
import app.ui.binding.DebugInputBinding
import app.ui.binding.DebugInputSwitchBinding
import app.ui.binding.DebugSwitchBinding
import app.ui.binding.DebugTextBinding

sealed class DebugViewHolder(view: View) : CarouselViewHolder(view) {

    class HeadlineViewHolder(val binding: DebugHeadlineBinding) : DebugViewHolder(binding.root) {
        fun bind(item: DebugItem.HeadlineItem) {
            binding.title.setText(item.title)
        }
    }

    class TextViewHolder(val binding: DebugTextBinding) : DebugViewHolder(binding.root) {
        fun bind(item: DebugItem.TextItem) {
            binding.text.text = item.text

            // The listener is set again on every bind, so a recycled row copies its current item's
            // text. Returning true consumes the long press.
            binding.text.setOnLongClickListener {
                itemView.context.copyToClipboard(item.text)
                true
            }
        }
    }

    class InputViewHolder(val binding: DebugInputBinding) : DebugViewHolder(binding.root) {
        private lateinit var type: DebugItem.InputItem.InputType

        fun type() = type
        /**
         * Reads the live field contents, which may differ from item.text once the user has edited
         * them.
         */
        fun text(): String = binding.inputField.text.toString()

        fun bind(item: DebugItem.InputItem) {
            type = item.type
            binding.inputTitle.text = item.title
            binding.inputField.hint = item.hint
            binding.inputField.inputType = item.inputType
            // Overwrites any text the user typed whenever the row is rebound, for example after
            // setItems rebinds every row.
            binding.inputField.setText(item.text)
        }
    }

    class InputSwitchViewHolder(val binding: DebugInputSwitchBinding) : DebugViewHolder(binding.root) {
        private lateinit var type: DebugItem.InputItemWithSwitch.Action

        fun type() = type
        fun isChecked(): Boolean = binding.toggle.isChecked
        fun text(): String = binding.inputField.text.toString()

        fun bind(item: DebugItem.InputItemWithSwitch) {
            type = item.type
            binding.inputTitle.text = item.title
            binding.inputField.hint = item.hint
            binding.inputField.inputType = item.inputType
            binding.inputField.setText(item.text)

            // The toggle is reset from the item on each bind, so an unsaved change is lost on
            // rebind.
            binding.toggle.isChecked = item.checked
            binding.toggle.text = item.toggleTitle
        }
    }

    class SwitchViewHolder(val binding: DebugSwitchBinding) : DebugViewHolder(binding.root) {
        private lateinit var type: DebugItem.SwitchItem.SwitchAction

        fun type() = type
        fun isChecked(): Boolean = binding.toggle.isChecked

        fun bind(item: DebugItem.SwitchItem) {
            type = item.type
            binding.switchTitle.text = item.title
            binding.toggle.isChecked = item.checked
            binding.toggle.forwardTouchToParent()
        }
    }

    class ButtonViewHolder(val binding: DebugButtonBinding) : DebugViewHolder(binding.root) {
        private lateinit var type: DebugItem.ButtonItem.ButtonAction

        fun type() = type

        fun bind(item: DebugItem.ButtonItem) {
            // Stores the action so that code handling a click can ask this holder which button it
            // is.
            type = item.type
            binding.button.text = item.title
        }
    }
}
