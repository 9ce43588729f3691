package account

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.AuthFlow
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.ui.binding.FragmentAccountSettingsBinding
import entitlement.EntitlementListener
import entitlement.EntitlementStore
import org.koin.android.ext.android.inject
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.launcher.R

/**
 * The account screen: log in / create account when logged out; the user's name, subscription and
 * log out when logged in; then the configured account options. Actions and option links go
 * through the activity's request handler.
 */
class AccountFragment : BaseContentFragment(), EntitlementListener {

    private var _binding: FragmentAccountSettingsBinding? = null

    /**
     * Throws if read before onCreateView sets _binding.
     */
    val binding get() = _binding!!

    private val entitlementStore: EntitlementStore by inject()
    private val sharedPreferences: SharedPreferences by inject()
    private val authFlow: AuthFlow by inject()

    override fun setStatusBarColor(color: Int) {
        _binding?.tabBorder?.setBackgroundColor(color)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCompose()
        authFlow.addListener(this)
    }

    /** A login or logout ended; it may end after the screen resumed. */
    override fun onEntitlementsChanged() {
        if (_binding != null) setupCompose()
    }

    override fun onResume() {
        super.onResume()
        // The login state may have changed while away (a login or logout returns here).
        setupCompose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        authFlow.removeListener(this)
        _binding = null
    }

    private fun setupCompose() {
        val loggedIn = entitlementStore.isLoggedIn()
        val userName = entitlementStore.getUserName()
        val subscription = entitlementStore.getProductName()
        val message = noticeMessage()
        val noticeLink = message?.button?.link
        binding.accountSettingsRoot.setContent {
            LoginPrompt(
                titleRes = R.string.account_title,
                loggedIn = loggedIn,
                usersName = userName,
                subscriptionText = subscription,
                onActionClicked = { request -> activityNavigator?.handleRequest(request) },
                onOptionClicked = { link -> openLink(link) },
                message = message,
                onNotice = if (noticeLink != null) { { openLink(noticeLink) } } else null
            )
        }
    }

    private fun openLink(link: Link) {
        activityNavigator?.handleRequest(NavigationEvents.ArticleLink(link))
    }

    /** The test message the debug menu stores for this screen, while its switch is on. */
    private fun noticeMessage(): DeviceApiMessage? {
        if (!sharedPreferences.getBoolean(KEY_SHOW_MESSAGE, false)) return null
        val json = sharedPreferences.getString(KEY_MESSAGE, null) ?: return null
        return try {
            MoshiJsonParser.moshi.adapter(DeviceApiMessage::class.java).fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        const val KEY_SHOW_MESSAGE = "activate_api_message"
        const val KEY_MESSAGE = "debug_api_message"
    }
}
