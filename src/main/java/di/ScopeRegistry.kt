/*
 * Pairs a Koin instance with a mutable Any-to-Any scopes map.
 */
package di

import dl.Koin

class ScopeRegistry(val koin : Koin) {
 val scopes = HashMap<Any,Any>()




}
