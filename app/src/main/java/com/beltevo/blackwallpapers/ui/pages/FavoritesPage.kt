/*
 * Shows the user's liked wallpapers. When the list has items, it hands them to WallpaperGrid and
 * passes like and preview events straight through to the caller's callbacks. When the list is
 * empty, it shows a centred broken-heart icon with a message instead. Because favorites is a
 * SnapshotStateList, adding or removing items recomposes the page and can switch it between these
 * two branches.
 */
package com.beltevo.blackwallpapers.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HeartBroken
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.db.obj.Wallpaper
import com.beltevo.blackwallpapers.ui.components.WallpaperGrid

@Composable
fun FavoritesPage(
    favorites: SnapshotStateList<Wallpaper>,
    onLike: (wallpaper: Wallpaper, isLiked: Boolean) -> Unit,
    onWallpaperPreview: (wallpaper: Wallpaper) -> Unit
) {
    // Created before the branch, so the scroll position is kept while the page stays in
    // composition, even across a trip through the empty state.
    val gridState = rememberLazyGridState()
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reading the size here subscribes this scope to list changes, so removing the last
        // favourite swaps in the empty message.
        if (favorites.isNotEmpty()) {
            WallpaperGrid(
                wallpapers = favorites,
                listState = gridState,
                onLike = { wallpaper, isLiked -> onLike(wallpaper, isLiked) },
                onPreviewWallpaper = { onWallpaperPreview(it) }
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // align(Center) overrides the Box's TopStart contentAlignment for this column
                // only, so the empty-state content sits in the middle of the page.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The null description marks the icon as decorative, leaving the text below to
                    // carry the meaning for accessibility.
                    Icon(
                        imageVector = Icons.Default.HeartBroken,
                        contentDescription = null,
                        modifier = Modifier.size(150.dp)
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(id = R.string.no_favorites),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
