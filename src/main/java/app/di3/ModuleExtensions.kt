package app.di3

import eg.z_2.K0

import gl.b_2
import gl.e_2

import xg.d_2

// Adds clazz to the definition's types and maps its key to the same definition.
fun e_2.registerClass(clazz: d_2): e_2 {
    a().c().g(K0(a().c().e(), clazz))

    val key = b_2.a(clazz, a().c().c(), a().c().d())

    b().j(key, a())
    return this
}
