/*
 * Draws a text button whose content stacks an icon above a label from a string resource. The
 * caller supplies the modifier, icon and click handler.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

@Composable
fun BottomButton(
    modifier: Modifier,
    icon: ImageVector,
    @StringRes text: Int,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier
    ) {
        // Centers the icon and label horizontally and places the icon above the label.
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                icon,
                contentDescription = null
            )
            Text(stringResource(id = text))
        }
    }
}
