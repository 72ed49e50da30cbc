package com.beltevo.blackwallpapers.ext

@Throws(InterruptedException::class)
fun <T> awaitQuery(block: () -> T): T {
    // The outcome is carried whole, so a null result comes back as null and an error thrown by
    // block is thrown here.
    var result: Result<T>? = null
    val thread = Thread {
        result = runCatching(block)
    }

    thread.start()
    // Blocks the caller until block finishes; join also makes result visible here.
    thread.join()

    return result!!.getOrThrow()
}
