package app.environment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The dispatchers and the app-wide coroutine scope. launch and async run on main, so the block
 * may touch views; the background variants run on IO. A failing job does not cancel the others.
 */
interface DispatcherProvider {
    val scope: CoroutineScope

    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun main(): CoroutineDispatcher = Dispatchers.Main

    fun default(): CoroutineDispatcher = Dispatchers.Default

    fun ioDispatcher(): CoroutineDispatcher = io()

    fun mainDispatcher(): CoroutineDispatcher = main()

    /**
     * The context (usually a CoroutineExceptionHandler) is added to the main dispatcher.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(main() + context, block = block)

    fun launchWith(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launch(context, block)

    fun launchWithHandler(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        launch(context, block)

    fun <T> async(block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(main(), block = block)

    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(main(), block = block)

    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = launchMain(block)

    fun launchBackground(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(io(), block = block)

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = launchBackground(block)
}

/**
 * The provider bound in DI: the real dispatchers and nothing overridden.
 */
object NullDispatcherProvider : DispatcherProvider {
    override val scope: CoroutineScope = CoroutineScope(SupervisorJob())
}
