/*
 * Base for the app's dialog fragments: it builds a dialog whose back press subclasses can veto,
 * styles the status bar when hosted in MainActivity, and reports its lifecycle. A Callbacks
 * listener hears onBeforeShow when showWithTransaction runs, and onDestroyed in onDestroy after a
 * MainActivity host has been told. onViewCreated records the current orientation and applies the
 * window style, so a listener must be set before showing to see both events.
 */
package app.core

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import app.extensions.getCompatColor
import app.feed.BackHandler
import app.ui.extensions.findActivity
import androidx.core.view.WindowInsetsControllerCompat
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

abstract class BaseDialogFragment : DialogFragment(), BackHandler {

    /**
     * Optional observer; while null, showing and destroying notify nobody.
     */
    private var listener: Callbacks? = null
    /**
     * Configuration orientation recorded by onViewCreated; it stays -1 until the view has been
     * created.
     */
    private var orientation: Int = -1

    /**
     * Saves the orientation in which the view was created.
     */
    open fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    fun isTablet() = context?.resources?.getBoolean(R.bool.is_tablet) ?: false

    /** The address the dialog was opened with (its "url" argument). */
    open fun getUrl(): String = arguments?.getString("url").orEmpty()

    /** Subclasses can override to prevent back events */
    open fun isBackBlocked(): Boolean {
        return false
    }

    fun setListener(listener: Callbacks?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog is used so each back press first asks isBackBlocked; when that
        // returns true the press is swallowed and the dialog stays open.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                if (!isBackBlocked()) super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // The superclass teardown runs first, then a MainActivity host is told, then the listener.
        super.onDestroy()
        (activity as? MainActivity)?.onDialogDestroyed()
        listener?.onDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()
        setOrientation(context.resources.configuration.orientation)
        // A non-null state means the dialog is being restored, e.g. after rotation, so window
        // animations are set to none and the enter animation is not replayed.
        if (savedInstanceState != null) dialog?.window?.setWindowAnimations(0)
        applyWindowStyle()
    }

    /**
     * Does nothing unless the fragment sits in a MainActivity and the dialog has a window; status
     * bar icons are dark in light mode and light in dark mode.
     */
    fun applyWindowStyle() {
        (context?.findActivity() as? MainActivity)?.let { mainActivity ->
            dialog?.window?.let { window ->
                // Let the window draw the status bar background
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Update the status bar colour
                window.statusBarColor = mainActivity.getCompatColor(R.color.bg1)
                // Adjust the status bar icon appearance to the theme
                WindowInsetsControllerCompat(window, window.decorView).setAppearanceLightStatusBars(!mainActivity.deviceInfo.isDarkMode())
            }
        }
    }

    /**
     * True hides both system bars in sticky immersive mode; false shows them again while the
     * content stays laid out behind them. Nothing happens before the view exists.
     */
    fun setFullscreen(doHide: Boolean) {
        if (doHide) {
            // immersive sticky, hides the status and navigation bars
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE
        } else {
            // stable layout drawn behind the status and navigation bars
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    fun showWithTransaction(transaction: FragmentTransaction, tag: String?) {
        listener?.onBeforeShow()
        // Animations must be set before add so they apply to this transaction; the listener has
        // already been called before the commit.
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_exit)
        transaction.add(this, tag).commit()
    }

    interface Callbacks {
        fun onBeforeShow()
        fun onDestroyed()
    }
}
