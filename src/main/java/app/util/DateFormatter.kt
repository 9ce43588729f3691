/*
 * Formats epoch milliseconds as day, full month name, year and 24-hour time in Swedish.
 */
package app.util

import androidx.annotation.VisibleForTesting
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
  @VisibleForTesting
  val SWEDISH_LOCALE = Locale("sv")

  fun formatDateTime(time: Long): String {
    return SimpleDateFormat("dd MMMM yyyy HH:mm", SWEDISH_LOCALE).format(Date(time))
  }
}
