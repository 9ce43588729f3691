package app.extensions

object Logger {
    @JvmStatic
    fun logError(e: Throwable) = xp.a_2.a.b(e)

    @JvmStatic
    fun addTree(tree: xp.a_2.b_2) = xp.a_2.a.m(tree)
}
