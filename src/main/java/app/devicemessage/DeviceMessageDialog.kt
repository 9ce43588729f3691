/*
 * Shows a device API message in an expanded bottom sheet. The message arrives as JSON in the
 * fragment arguments and is parsed with Moshi in onViewCreated. After parsing, the fragment stores
 * the next pop-up timestamp in shared preferences, marks the message as seen and sets the Compose
 * content. onCreateView must have set the binding before onViewCreated calls getBinding. Button
 * taps send a tracking event and then either dispatch the button's link or dismiss the sheet.
 */
package app.devicemessage

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import article.ArticleDebugSession
import article.ArticleViewFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.core.AppTheme
import app.core.BaseBottomSheetDialog
import app.ui.binding.DeviceApiMessageBottomSheetBinding
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.menu.DeviceMessageManager
import org.koin.android.ext.android.inject
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.lib.tracking.TrackingManager
import clock.Clock

class DeviceMessageDialog: BaseBottomSheetDialog() {

    /**
     * Set in onCreateView; getBinding fails with a NullPointerException if it is called before
     * then.
     */
    private var binding: DeviceApiMessageBottomSheetBinding? = null

    private val dispatcher: WebRequestHandler by inject()

    private val tracker: TrackingManager by inject()
    private val prefs: SharedPreferences by inject()
    private val deviceMessageManager: DeviceMessageManager by inject()


    /**
     * A button without a link just closes the sheet. A button with a link hands it to the
     * dispatcher and leaves the sheet open.
     */
    private fun onLinkResult(result: Link?) {
        if (result == null) dismiss()
        else dispatcher.handleRequest(NavigationEvents.ArticleLink(result))
    }

    private val linkHandler: (Link?) -> Unit = ::onLinkResult

    //region Private methods
    private fun onPrimaryClick(data: DeviceApiMessage) {
        // The message id is sent as the event label, so clicks can be attributed per message.
        tracker.trackEvent("app_message_popup","click", data.id.toString())
        linkHandler(data.button?.link)
    }

    private fun onSecondaryClick(data: DeviceApiMessage)  {
        tracker.trackEvent("app_message_popup","secondary_click", data.id.toString())
        linkHandler(data.secondaryButton?.link)
    }
    //endregion

    //region Fragment lifecycle
    fun getBinding(): DeviceApiMessageBottomSheetBinding {
        return binding!!
    }

    /**
     * Falls back to an empty string when no url argument is given; it is passed to
     * ArticleViewFactory.createInflater.
     */
    override val url: String
        get() = arguments?.getString("url") ?: ""

    override fun debugSession(): ArticleDebugSession? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), this.theme).apply {
            // Starts fully expanded rather than half-open.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DeviceApiMessageBottomSheetBinding.inflate(ArticleViewFactory.createInflater(context, inflater, url), container, false)
        return getBinding().root
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument, a missing message, a parse exception or a JSON null all return
        // silently, leaving the sheet with no content.
        val arguments = arguments ?: return
        val data = arguments.getString("device_api_message") ?: return

        val adapter = MoshiJsonParser.moshi.adapter(DeviceApiMessage::class.java)

        val deviceApiMessage = try {
            adapter.fromJson(data)
        } catch (e: Exception) {
            null
        } ?: return

        // A non-closeable message cannot be dismissed with back or an outside tap; only a button
        // without a link closes it.
        setCancelable(deviceApiMessage.isCloseable)

        // A null frequency counts as 0 hours, so the stored timestamp is the current time. This
        // runs on every view creation, so a recreated view moves the timestamp again.
        val epochMilis = System.currentTimeMillis() + Clock.hoursToMillis(deviceApiMessage.popUpFrequencyInHours ?: 0)
        prefs.edit().putString("showPopUpTimestamp", epochMilis.toString()).apply()
        // The message is seen now, so its red badge goes.
        deviceMessageManager.markAsSeen(deviceApiMessage)

        getBinding().root.setContent {
            // The width class comes from the activity window; grid and zen are not passed, so both
            // stay false.
            AppTheme(windowSizeClass = calculateWindowSizeClass(requireActivity()).widthSizeClass) {
                deviceApiMessageContent(
                    deviceApiMessage = deviceApiMessage,
                    onPrimaryAction = { onPrimaryClick(deviceApiMessage) },
                    onSecondaryAction = { onSecondaryClick(deviceApiMessage) }
                )
            }
        }
    }
    //endregion
}
