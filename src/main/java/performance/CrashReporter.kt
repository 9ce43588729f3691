package performance

import app.core.FeatureFlags
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace as PerfTrace

/**
 * A performance trace for one screen load: start a named trace, record timings (ms) into it,
 * then finish (send) or cancel (drop) it. Nothing is sent unless measuring is switched on both
 * here ([performance], set from consent) and by the feature flag.
 */
class CrashReporter(private val featureFlags: FeatureFlags) {

    enum class Trace(val key: String) {
        StandardSectionLoad("standard_section_load"),
        TagPageLoad("tag_page_load"),
        InternalWebLoad("internal_web_load"),
    }

    enum class Metric(val key: String) {
        FirstPaint("first_paint"),
        CreateToFirstPaint("create_to_first_paint"),
    }

    class Switch {
        @Volatile
        var enabled: Boolean = false
    }

    /**
     * When the running trace was started, or null when none is running.
     */
    var startTime: Long? = null
        private set

    private var trace: PerfTrace? = null

    fun start(key: String) {
        cancel()
        startTime = System.currentTimeMillis()
        if (performance.enabled && featureFlags.isPerformanceMeasurementEnabled()) {
            // Without an initialized Firebase app no trace is made; the timings are then dropped.
            trace = runCatching { FirebasePerformance.getInstance().newTrace(key) }.getOrNull()
            trace?.start()
        }
    }

    fun record(key: String, millis: Long) {
        trace?.putMetric(key, millis)
    }

    fun finish() {
        trace?.stop()
        clear()
    }

    fun cancel() {
        clear()
    }

    fun clear() {
        trace = null
        startTime = null
    }

    companion object {
        @JvmField
        val performance = Switch()
    }
}
