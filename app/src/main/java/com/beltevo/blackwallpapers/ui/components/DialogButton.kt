/*
 * Wraps a Material 3 TextButton around one text label and passes clicks straight to onClick.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun DialogButton(text: String, onClick: () -> Unit) {
    TextButton(
        onClick = onClick
    ) {
        Text(text = text)
    }
}
