/*
 * Creates an a_2 with isEager and runs the declaration on it.
 */
package app.di3

import di.module.a_2

internal inline fun createModule(isEager: Boolean = false, moduleDeclaration: (a_2).() -> Unit): a_2 {
    return a_2(isEager).apply(moduleDeclaration)
}
