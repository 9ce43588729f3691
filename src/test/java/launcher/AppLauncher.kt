package launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.brinevo.lib.MainActivity
import testing.HostApplication
import testing.launchApp
import testing.LocalBackend
import testing.waitFor

/**
 * The README's start command (not part of the test run): Robolectric, as the host, boots the app from its manifest
 * against the local backend, optionally hands it the link given as -Dlink=... ({base} stands for the local backend) the way a deep link arrives, and
 * writes what the screen shows to target/screen.txt (the view tree) and target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val controller = launchApp()
        System.getProperty("link")?.takeIf { it.isNotBlank() }?.let {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it.replace("{base}", LocalBackend.baseUrl))))
        }
        waitFor { false } // lets the first requests to the local backend land
        shadowOf(Looper.getMainLooper()).idle()

        val activity = controller.get()
        val windows = listOf(activity.window.decorView) +
            activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }
        val text = StringBuilder()
        windows.forEach { describe(it, 0, text) }
        File("target/screen.txt").writeText(text.toString())
        val root = windows.first()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { it.draw(canvas) } // the main screen, then the dialogs over it
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(text)
    }

    private fun describe(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val label = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(id).append(label)
            .append(" [${view.left},${view.top} ${view.width}x${view.height}]\n")
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), depth + 1, out) }
    }
}
