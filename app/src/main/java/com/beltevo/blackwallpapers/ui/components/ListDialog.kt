package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable

/**
 * Lists the options as dialog buttons; a tap hands the option's index on, dismissing calls onClose.
 */
@Composable
fun ListDialog(options: List<String>, onClose: () -> Unit, onSelect: (which: Int) -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {},
        text = {
            Column {
                options.forEachIndexed { which, option -> DialogButton(option) { onSelect(which) } }
            }
        }
    )
}
