/*
 * Starts the block on a new thread without waiting or catching errors.
 */
package com.beltevo.blackwallpapers.ext

fun query(query: () -> Unit) {
    Thread {
        query()
    }.start()
}
