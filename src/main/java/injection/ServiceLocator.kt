package injection

/**
 * Helps with the retrieval and injection of the different packages' dependencies.
 * Any registered dependency can be retrieved anywhere across the application with
 * a call to the [resolve] method. If you need to inject a dependency into a field you should use
 * the [lazyInject] method instead.
 *
 * @see resolve
 * @see lazyInject
 */
object ServiceLocator {

    /**
     * Resolves a dependency of class [clazz] and with optional [identifier] (default: null) and
     * [qualifier] (default: null).
     *
     * @param clazz The class of the desired dependency to resolve.
     * @param identifier An optional identifier to distinguish between dependencies.
     * @param qualifier An optional function passed on along with the request.
     *
     * @return The dependency that has been retrieved.
     */
    @JvmStatic
    fun resolve(
        clazz: Class<*>,
        identifier: ol.a_2? = null,
        qualifier: (() -> Any?)? = null,
    ): Any {
        // The Java class is handed on as its Kotlin class, and identifier and qualifier are
        // forwarded unchanged, including null.
        return getKoin().d(clazz.kotlin, identifier, qualifier)
    }

    /**
     * Retrieves the current dependency container.
     */
    @JvmStatic
    fun getKoin(): dl.a_2 = ul.b_2.a.a().get()

    /**
     * This function creates and returns a [Lazy] instance of the dependency with the given [clazz],
     * [identifier], and [qualifier]. The [LazyThreadSafetyMode.SYNCHRONIZED] ensures that the dependency is
     * only created once, even in a multi-threaded environment. The created instance of the
     * dependency is returned when the [Lazy] instance is first read.
     *
     * @param clazz The class of the dependency to create a [Lazy] instance of.
     * @param identifier An optional identifier for the dependency.
     * @param qualifier An optional function passed on along with the request.
     * @return A [Lazy] instance of the dependency.
     */
    @JvmStatic
    fun lazyInject(
        clazz: Class<*>,
        identifier: ol.a_2? = null,
        qualifier: (() -> Any?)? = null,
    ): Lazy<Any> {
        // SYNCHRONIZED lets the initializer run at most once across threads. The lookup is put off
        // until the first read, so the dependency only has to be registered by then, not when
        // lazyInject is called.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            resolve(clazz, identifier, qualifier)
        }
    }
}
