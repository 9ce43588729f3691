/*
 * Keeps a set of marketing segment strings in SharedPreferences and refetches them from the
 * segments API when they are missing or more than four hours old. refreshIfStale runs its check at
 * most once per instance successfully, and hands the download to fetchSegments. fetchSegments
 * launches on the dispatcher provider and stores the segments plus a timestamp only on success.
 * getCachedSegments only reads what is stored, so it returns the old or empty list until a
 * launched fetch has finished.
 */
package app.menu

import android.content.SharedPreferences
import androidx.core.content.edit
import clock.Clock
import logging.Log2
import app.environment.DispatcherProvider
import se.brinevo.api.marketingsegments.MarketingSegmentsApi

class MarketingSegmentsManager(
    private val prefs: SharedPreferences,
    private val marketingSegmentsApi: MarketingSegmentsApi,
    private val clientId: String,
    private val coroutineDispatcher: DispatcherProvider,
    private val extraParams: Map<String, String>?,
    private val clock: Clock,
    private val packageName: String
) {
    private var initialized = false

            fun getCachedSegments(): List<String> {
            // A missing key yields an empty list through the emptySet default.
            val deliverance = prefs.getStringSet(MARKETING_SEGMENTS, emptySet())
            return deliverance?.toList() ?: listOf("No Marketing Segments")
        }

            fun refreshIfStale() {
            if (!initialized) {
                // Becomes true once the check finishes without an exception, even though the fetch
                // it launched may still fail later. An exception leaves it false, so the next call
                // checks again.
                initialized = try {
                    val last = prefs.getLong(MARKETING_SEGMENTS_TIMESTAMP_PREF, 0L)
                    // The stored value comes from clock.now() in fetchSegments, while the age here
                    // is measured against System.currentTimeMillis. For example, 5 hours is 18000
                    // seconds, which is more than 14400, so the segments count as stale.
                    val diffSeconds = (System.currentTimeMillis() - last) / 1000
                    val staleTime = diffSeconds > 4 * 60 * 60L // 4 hours in seconds

                    // False only when neither key exists, so a first run always fetches. Stored
                    // segments younger than 4 hours are kept.
                    val msSet = prefs.contains(MARKETING_SEGMENTS) ||
                        prefs.contains(MARKETING_SEGMENTS_TIMESTAMP_PREF)

                    // The null check also covers a timestamp stored without a segments set.
                    if (!msSet || staleTime || prefs.getStringSet(MARKETING_SEGMENTS, null) == null) {
                        fetchSegments()
                    }
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

            private fun fetchSegments() {
            coroutineDispatcher.launch {
                try {
                    val response = marketingSegmentsApi.getSegments(
                        clientId,
                        extraParams,
                        packageName
                    )
                    val responseBody = response?.body()

                    // Both an HTTP success and a body message of "success" are required. Otherwise
                    // nothing is written and the earlier segments stay.
                    if (response?.isSuccessful == true &&
                        responseBody?.message == "success"
                    ) {
                        prefs.edit {
                            this.putStringSet(
                                MARKETING_SEGMENTS,
                                responseBody.marketingSegments.toSet()
                            )
                        }
                        // The segments are committed in their own edit before the timestamp, so a
                        // stored timestamp always follows a stored set.
                        prefs.edit {
                            this.putLong(
                                MARKETING_SEGMENTS_TIMESTAMP_PREF,
                                clock.now()
                            )
                        }
                    }
                } catch (exception: Throwable) {
                    // Failures are logged only when a logging tree is present; otherwise they are
                    // dropped silently.
                    if (Log2.tree.treeCount() > 0) {
                        Log2.tree.error(
                            null,
                            "Error when getting MarketingSegments Marketing Segments -> ${exception.message}"
                        )
                    }
                }
            }
        }

    companion object {
        const val MARKETING_SEGMENTS = "DELIVERANCE_MARKETING_SEGMENTS"
        const val MARKETING_SEGMENTS_TIMESTAMP_PREF = "MARKETING_SEGMENTS_TIMESTAMP"
    }
}
