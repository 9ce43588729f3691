package app.bridge

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Factory for creating fragments from their class and arguments.
 */
open class FragmentFactory(private val context: Context) {

    /**
     * Creates an instance of a Fragment using its class and arguments.
     */
    fun create(fragmentClass: Class<*>, args: Bundle?): Fragment {
        // Instantiates the fragment by reflection, so it needs a public no-argument constructor.
        // The cast is unchecked.
        return Fragment.instantiate(context, fragmentClass.name, args)
    }
}
