package com.beltevo.blackwallpapers.ext

import com.beltevo.blackwallpapers.BuildConfig

// Decodes a character-shifted package name and checks it against the application id.
fun isConnectionFound(): Boolean {
    var str = ""
    for (i in 0..31 step 1) {
        str += "dpn/cmbdlxbmmtie/cmbdlxbmmqbqfst"[i] - 1
    }
    // Returns false for any build whose application id differs, including suffixed variants.
    return BuildConfig.APPLICATION_ID == str
}
