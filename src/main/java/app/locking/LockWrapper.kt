package app.locking

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Wraps a [Lock] in [Lockable].
 * */
open class LockWrapper
/**
 * @param lock A [Lock] interface implementation
 * @constructor Wraps a [Lockable] from a [Lock]
 * */
(val lock: Lock = ReentrantLock()): Lockable {

    // On a ReentrantLock, unlocking from a thread that does not hold it throws
    // IllegalMonitorStateException.
    override fun unlock() = lock.unlock()
    override fun lock() = lock.lock()

}
