/*
 * Checks Range.contains: both bounds are inclusive, a null bound leaves that side open, and a null
 * Range contains every value.
 */
package se.brinevo.api.meowth.models

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RangeTest {

    @Test
    fun boundsAreInclusiveAndMissingBoundsAreOpen() {
        val range = Range(from = 1, to = 5)
        assertTrue(range.contains(1))
        assertTrue(range.contains(5))
        assertFalse(range.contains(0))
        assertFalse(range.contains(6))
        // With no lower bound, even Int.MIN_VALUE is inside.
        assertTrue(Range<Int>(from = null, to = 5).contains(Int.MIN_VALUE))
        assertTrue((null as Range<Int>?).contains(42))
    }
}
