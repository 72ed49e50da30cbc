/*
 * Draws one promotional card as a single row: a 40dp icon, a text column, an action button and a
 * close button. It keeps no state of its own. The caller decides which app is shown and what
 * happens next, because both taps only call onActionClick or onDismiss.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * One face of the promo banner: icon, name, description, the action button and a dismiss control.
 */
@Composable
fun CrossPromoBanner(
    modifier: Modifier = Modifier,
    appIcon: Int,
    appName: String,
    appDescription: String,
    actionLabel: String,
    onDismiss: () -> Unit,
    onActionClick: () -> Unit,
) {
    Card(modifier = modifier) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painterResource(appIcon), contentDescription = null, modifier = Modifier.size(40.dp))
            // weight(1f) gives the text column whatever width the icon and both buttons leave.
            // Long names are cut to one line and descriptions to two, ending in an ellipsis, so
            // they never push the buttons off the card.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
                Text(appName, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(appDescription, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            Button(onClick = onActionClick) { Text(actionLabel) }
            // The "Dismiss" description is how screen readers, and tests that match on it, find
            // the close control.
            IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Dismiss") }
        }
    }
}
