/*
 * Reads a raw resource by id into one string and closes the stream afterwards.
 */
package app.util

import android.content.res.Resources
import app.extensions.readText

class RawResourceReader(private val resources: Resources) {
  fun readRawResource(id: Int): String {
    return resources.openRawResource(id).use { it.readText() }
  }
}
