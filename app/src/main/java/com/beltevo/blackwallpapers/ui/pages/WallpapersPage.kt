/*
 * Shows a wallpaper grid, or a centered spinner while the list is empty, with a floating button
 * over it that scrolls back to the first item. The grid's scroll state is created here and passed
 * into WallpaperGrid, so this page can read its position and drive its scrolling, while like,
 * refresh and preview events go straight out through the callbacks.
 */
package com.beltevo.blackwallpapers.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltevo.blackwallpapers.db.obj.Wallpaper
import com.beltevo.blackwallpapers.ui.components.WallpaperGrid
import kotlinx.coroutines.launch

/**************************************************************************
 * Screen for displaying the wallpaper grid with a scroll-to-top button
 **************************************************************************/

@Composable
fun WallpapersPage (
    wallpapers: List<Wallpaper>,
    onLike: (wallpaper: Wallpaper, unlike: Boolean) -> Unit,
    onRefresh: () -> Unit,
    onWallpaperPreview: (wallpaper: Wallpaper) -> Unit,
){
    // Scroll state is hoisted here rather than kept inside the grid so the button below can
    // observe and animate it.
    val listState = rememberLazyGridState()

    // The scroll animation is a suspend call, so clicks launch it in this composition-bound scope.
    val coroutineScope = rememberCoroutineScope()

    // Using derivedStateOf means recomposition happens only when the boolean flips, not on every
    // scroll offset change; for example, index 0 gives false and index 5 gives true.
    val showScrollUp by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex != 0
        }
    }

    var scrollUp by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        // An empty list is treated as still loading, so the spinner replaces the grid.
        if(wallpapers.isNotEmpty())
            WallpaperGrid(
                wallpapers = wallpapers,
                listState = listState,
                refreshEnabled = true,
                onLike = onLike,
                onRefresh = onRefresh,
                onPreviewWallpaper = onWallpaperPreview
            )
        else
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

        // The button appears only once the first item has scrolled out of view.
        if (showScrollUp) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = 10.dp,
                        bottom = 20.dp
                    ),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                FloatingActionButton(
                    onClick = {
                        coroutineScope.launch {
                            scrollUp = true
                            // Reaching item 0 makes the first visible index 0, which hides this
                            // button again.
                            listState.animateScrollToItem(0)
                        }
                    },
                    modifier = Modifier.padding(horizontal = 10.dp),
                    content = ComposableSingletonsWallpapersPage.scrollUpIcon
                )
            }
        }
    }
}
