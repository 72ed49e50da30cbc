package com.beltevo.blackwallpapers.ext

@Throws(InterruptedException::class)
fun <T> awaitQuery(block: () -> T): T {
    var result: T? = null
    val thread = Thread {
        result = block()
    }

    thread.start()
    // Blocks the caller until block finishes; join also makes result visible here.
    thread.join()

    return result!!
}
