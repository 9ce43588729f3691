package app.locking

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * A [Lock] extension that can be used
 * to perform additional actions while the lock is *trying* to acquire.
 * For example, if you're using some kind of cancellable lock acquisition,
 * you can pass a [checkCancelled] function to check cancellation.
 *
 * @see Lock
 * @see ReentrantLock
 * */
class CancellableLock(
    lock: Lock,

    /** This function will be called periodically while trying to acquire the lock. */
    val checkCancelled: Runnable,

    /** This callback will be called if [InterruptedException] occurs during lock.
     * You can throw a new exception or log. */
    val interruptedExceptionHandler: (InterruptedException) -> Unit

): LockWrapper(lock) {

    /**
     * Initiates a new CancellableLock.
     *
     * @param checkCancelled This function will be called periodically while trying to acquire the lock
     * @param interruptedExceptionHandler This callback will be called if [InterruptedException]
     *                                    occurs during lock. You can throw a new exception or log.
     *
     * @constructor this function calls `this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)`.
     * @see ReentrantLock
     * */
    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit):
            this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock() {
        try {
            // Polls every 50 ms so checkCancelled runs between attempts; an exception it throws
            // leaves lock() without the lock held.
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        }catch (e: InterruptedException){
            // If the handler returns normally, acquisition is attempted again.
            interruptedExceptionHandler.invoke(e)
            this.lock()
        }
    }

}
