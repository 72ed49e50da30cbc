/*
 * Draws the navigation drawer sheet: a header row with the app icon and welcome text, then one
 * entry per element of drawerItems, each optionally preceded by a divider. Screen entries close
 * the drawer, change the back stack and write the chosen screen into the shared selectedItem
 * state, which also decides which entry shows as selected. Button entries pass the stored Context
 * to the item's own onClick. The class is itself the composable content, so the sheet invokes it
 * with its ColumnScope.
 */
package com.beltevo.blackwallpapers.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.ui.nav.DrawerButtons
import com.beltevo.blackwallpapers.ui.nav.DrawerItems
import com.beltevo.blackwallpapers.ui.nav.DrawerScreens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements a composable function of the sheet's ColumnScope; called with its own type inside the
 * sheet, since handed on as a function value it fails at run time.
 */
internal class NavigationDrawerSheetContent(
    private val drawerItems: List<DrawerItems>,
    private val selectedItem: MutableState<DrawerScreens>,
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val drawerState: DrawerState,
    private val context: Context,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(sheetScope: ColumnScope) {
        // Making sheetScope the receiver puts the ColumnScope-only modifiers and layout rules in
        // reach for the children below.
        with(sheetScope) {
            Spacer(Modifier.height(20.dp))
            Row(
                modifier = Modifier.padding(
                    start = 20.dp
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.splash_icon),
                    modifier = Modifier,
                    contentDescription = null,
                    tint = Color.Unspecified
                )
                // A zero-width spacer adds no gap, so the welcome text sits right against the
                // icon.
                Spacer(Modifier.width(0.dp))
                Text(
                    text = stringResource(R.string.welcome_back),
                    fontSize = 21.sp
                )
            }
            // This fixed 20.dp spacing mirrors the one above the header, placing the header row
            // between two equal gaps.
            Spacer(Modifier.height(20.dp))
            // Entries appear in list order; a divider goes above any item whose divideBefore is
            // true, even the first item, where it would follow this spacer.
            drawerItems.forEach {
                if (it.divideBefore) {
                    Divider(
                        modifier = Modifier
                            .padding(horizontal = 25.dp, vertical = 15.dp)
                            .height(2.dp)
                    )
                }
                // Items that are neither DrawerScreens nor DrawerButtons produce no UI.
                if (it is DrawerScreens) {
                    NavigationDrawerItem(
                        label = { Text(text = stringResource(it.titleResource)) },
                        selected = it == selectedItem.value,
                        onClick = {
                            scope.launch {
                                // Closing runs in a launched coroutine on scope, so the navigation
                                // below starts without waiting for the drawer animation to finish.
                                drawerState.close()
                            }
                            if (it.route == DrawerScreens.Favorites.route) {
                                // Only the Favorites route navigates forward; every other screen
                                // goes to the else branch.
                                navController.navigate(it.route) {
                                    // With inclusive false, destinations above Wallpapers are
                                    // popped but Wallpapers stays, so repeated Favorites taps
                                    // leave one Wallpapers then Favorites rather than a growing
                                    // stack.
                                    popUpTo(DrawerScreens.Wallpapers.route) {
                                        inclusive = false
                                    }
                                }
                            } else {
                                // Pops one destination regardless of which screen was tapped;
                                // it.route is not used here.
                                navController.navigateUp()
                            }
                            selectedItem.value = it
                        },
                        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding),
                        icon = { Icon(it.icon, null) },
                    )
                } else if (it is DrawerButtons) {
                    // Unlike screen entries, tapping a button neither closes the drawer nor
                    // changes selectedItem.
                    NavigationDrawerItem(
                        label = { Text(text = stringResource(it.titleResource)) },
                        selected = it == selectedItem.value,
                        onClick = { it.onClick(context) },
                        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding),
                        icon = { Icon(it.icon, null) },
                    )
                }
            }
        }
    }
}
