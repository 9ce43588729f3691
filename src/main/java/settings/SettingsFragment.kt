/*
 * Shows the app settings list and handles taps on it. Its dependencies come lazily from Koin. The
 * view model is created with the fragment's hidden state and registered as a lifecycle observer in
 * onCreate, and its ViewState LiveData drives the list. Each new state passes through
 * bindViewState, which fills both switch items from the access check and stored preferences before
 * giving the list to SettingsAdapter. Radio taps go to the view model to be saved. Switch taps
 * either start the location flows or flip the article-history preference and republish state.
 */
package settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.core.BaseContentFragment
import app.ui.binding.SettingsFragmentBinding
import app.extensions.setItemClickListener
import permissions.PermissionHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.feed.ContentPage
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.tracking.TrackingManager
import settings.SettingsViewModel.ViewState
import settings.adapter.SettingsAdapter
import settings.adapter.SettingsViewHolder.RadioButtonViewHolder
import settings.adapter.SettingsViewHolder.SwitchButtonViewHolder
import ui.appbar.ApplicationConfig

class SettingsFragment : BaseContentFragment(), ContentPage {
    /**
     * Set in onCreateView; getBinding dereferences it with !!, so reading it before then throws.
     */
    private var binding: SettingsFragmentBinding? = null
    private val config: Lazy<ExpConfig> = inject()
    private val preferences: Lazy<SharedPreferences> = inject()
    private val trackingManager: Lazy<TrackingManager> = inject()
    private val permissionHelper: Lazy<PermissionHelper> = inject()

    /**
     * Koin resolves this on first access, in onCreate, so the view model receives the value
     * isHidden has at that moment.
     */
    private val viewModel: Lazy<SettingsViewModel> = viewModel<SettingsViewModel> {
        parametersOf(isHidden)
    }

    /**
     * One adapter is kept for the fragment's life; each view state only replaces its
     * settingsItems.
     */
    private val adapter = SettingsAdapter()
    /**
     * Starts at -1 and is read and written only through the orientation property.
     */
    private var pendingPosition = -1

    private fun getPermissionHelper(): PermissionHelper = permissionHelper.value

    fun getExpConfig(): ExpConfig = config.value

    /**
     * Before onCreateView the binding is null and getBinding throws, so the color is kept in
     * savedColor and applied in onViewCreated.
     */
    override fun setStatusBarColor(color: Int) {
        try {
            getBinding().tabBorder.setBackgroundColor(color)
        } catch (e: Exception) {
            // View not available yet; remember the color for onViewCreated
            savedColor = color
        }
    }

    override var orientation: Int
        get() = pendingPosition
        set(orientation) {
            pendingPosition = orientation
        }

    /**
     * The same identifier selects the inflater in onCreateView and the theme setup in
     * createDebugSession.
     */
    override val url: String
        get() = Identifier.SETTINGS_APP.parameterName

    /**
     * The helper gets null when the host is not a MainActivity; the result sets the location
     * switch's checked state on every bind.
     */
    fun checkAccess(): Boolean {
        val permissionHelper = getPermissionHelper()
        val mainActivity = activity as? MainActivity
        return permissionHelper.checkAccess(mainActivity)
    }

    fun getBinding(): SettingsFragmentBinding = binding!!

    fun getPreferences(): SharedPreferences = preferences.value

    fun getViewModel(): SettingsViewModel = viewModel.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(getViewModel())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The LayoutInflater comes from ArticleViewFactory for this page's url; attachToParent is
        // false because the root is returned and the container adds it.
        binding = SettingsFragmentBinding.inflate(
            ArticleViewFactory.createView(context, inflater, url),
            container,
            false
        )
        return getBinding().root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Every show or hide is forwarded so the view model can switch page tracking and reload
        // items in updateVisibility.
        getViewModel().updateVisibility(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val savedColor = savedColor
        if (savedColor != null) {
            getBinding().tabBorder.setBackgroundColor(savedColor)
        }
        // Observing with viewLifecycleOwner ties delivery to this view, so a recreated view
        // subscribes again without an old observer.
        getViewModel().getViewState().observe(viewLifecycleOwner) { bindViewState(it) }
        getBinding().list.adapter = adapter
        getBinding().list.setItemClickListener { onItemClicked(it) }
    }

    fun getTracker(): TrackingManager = trackingManager.value

    private fun bindViewState(viewState: ViewState) {
        // The repository builds the location switch without a checked value, so every new state
        // takes it from the permission helper's access check.
        getViewModel().applyLocationSwitch(viewState.items, checkAccess())
        // Same pattern for article history, read from the "article_history_active" boolean, false
        // when absent.
        getViewModel().applyArticleHistory(
            viewState.items,
            getPreferences().getBoolean("article_history_active", false)
        )
        // Assigned only after both switches are patched, so the adapter never gets the unfilled
        // values.
        adapter.settingsItems = viewState.items
    }

    private fun onItemClicked(vh: RecyclerView.ViewHolder) {
        when (vh) {
            is RadioButtonViewHolder -> {
                // Saving also rebuilds the list, which reaches bindViewState through the observer.
                getViewModel().updateItem(vh.item)
            }

            is SwitchButtonViewHolder -> {
                // Location switch: request permission when off, otherwise send the user to system settings
                if (vh.item.type == "GLIMR_LOCATION_SWITCH") {
                    // checked holds checkAccess() from the last bind, so an unchecked switch means
                    // access was missing.
                    if (!vh.item.checked) {
                        requestLocationPermission()
                    } else {
                        openAppSettings()
                    }
                }

                // The preference gets the negation of the current value, then the item is flipped
                // to match, so both hold the new value, e.g. false becomes true in both.
                if (vh.item.type == "article_history_active") {
                    getPreferences()
                        .edit()
                        .putBoolean("article_history_active", !vh.item.checked)
                        .apply()
                    vh.item.checked = !vh.item.checked
                    // Rebinding updates this row at once; publishState then rebuilds all items,
                    // and bindViewState reads the just-written preference again.
                    vh.bind(vh.item)
                    getViewModel().publishState()
                    // The label carries the new value, e.g. "app_setting_article_history|true".
                    getTracker().broadcastLabel("app_setting_article_history|${vh.item.checked}")
                    // Only turning history on shows a confirmation; turning it off is silent.
                    if (vh.item.checked) {
                        Toast.makeText(
                            context,
                            "L\u00e4shistorik kommer nu att sparas",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    fun openAppSettings() {
        // Opens the system details screen for this app's package, where the user can change
        // permissions such as location.
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = android.net.Uri.fromParts("package", context?.packageName, null)
        startActivity(intent)
    }

    /**
     * As in checkAccess, the helper gets null when the host is not a MainActivity.
     */
    fun requestLocationPermission() {
        val permissionHelper = getPermissionHelper()
        val mainActivity = activity as? MainActivity
        permissionHelper.requestLocationPermission(mainActivity)
    }

    override fun createDebugSession(): ArticleDebugSession {
        // Registers the experiment config's page themes for this url before building a session
        // with the settings title and an Up icon.
        ArticleViewFactory.configure(context, url, getExpConfig().pageThemes)
        return ArticleDebugSession(
            ApplicationConfig.create(R.string.settings_app_title, ApplicationConfig.NavigationIcon.Up)
        )
    }
}
