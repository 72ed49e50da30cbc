/*
 * Wraps a single icon in an IconButton and passes through the given modifier and click handler.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun ButtonWithIcon(modifier: Modifier = Modifier, icon: ImageVector, onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        Icon(
            icon,
            contentDescription = null,
        )
    }
}
