/*
 * Renders a three-column lazy grid of wallpaper thumbnails, each card showing a Glide-loaded image
 * with a heart toggle over a dark bottom gradient. Tapping a card passes the wallpaper to
 * onPreviewWallpaper. Tapping the heart reports the state from before the toggle to onLike, flips
 * the local state, and counts likes so that a rate dialog opens on the second like. Each cell
 * loads its starting liked state from the favorites DAO through the query helper. Pull-to-refresh
 * only responds when refreshEnabled is true, and it calls onRefresh after a one-second pause.
 */
package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.db.obj.Wallpaper
import com.beltevo.blackwallpapers.ext.query
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The caller owns listState, so the scroll position lives outside this composable. Cells are
 * looked up by index in wallpapers.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun WallpaperGrid(
    wallpapers: List<Wallpaper>,
    listState: LazyGridState,
    refreshEnabled: Boolean = false,
    onLike: (wallpaper: Wallpaper, liked: Boolean) -> Unit,
    onRefresh: () -> Unit = {},
    onPreviewWallpaper: (wallpaper: Wallpaper) -> Unit
) {
    // The refresh coroutine runs in this scope, so it is cancelled if the grid leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // state for refresh
    var refreshing by remember {
        mutableStateOf(false)
    }

    // Rate us dialog values
    var showRateDialog = rememberSaveable {
        // Both dialog values are saveable, so the like count and the open dialog survive
        // configuration changes. The count is shared by all cells, so likes on different
        // wallpapers add up.
        mutableStateOf(false)
    }
    var favoriteCount = rememberSaveable {
        mutableStateOf(0)
    }

    val ctx = LocalContext.current
    // The activity is only passed on to RateUsDialog.
    val activity = ctx.findActivity()

    val refreshState = rememberPullRefreshState(refreshing,
        {
            coroutineScope.launch {
                // refreshing is set before the delay so the indicator shows during the pause. It
                // is cleared as soon as onRefresh returns.
                refreshing = true
                delay(1000)
                onRefresh()
                refreshing = false
            }
        })

    // When refreshEnabled is false, pullRefresh ignores the gesture.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier
            .pullRefresh(refreshState, refreshEnabled),
        state = listState
    ) {
        // No item key is given, so each cell's remembered state follows its index. The
        // LaunchedEffect keyed on the wallpaper reloads liked whenever a different wallpaper lands
        // at that index.
        items(wallpapers.size) {

            val wallpaper = wallpapers[it]
            // This starts as false, so the outline heart shows until the favorites lookup
            // completes.
            var liked by remember {
                mutableStateOf(false)
            }

            // Load the liked state of this wallpaper from the favorites table
            LaunchedEffect(wallpaper) {
                query { liked = DatabaseHolder.database.favoritesDao().exists(wallpaper.id) }
            }

            ElevatedCard(
                modifier = Modifier
                    .height(200.dp)
                    .padding(1.dp)
                    .clickable {
                        onPreviewWallpaper(wallpaper)
                    },
                shape = RectangleShape,
            ) {

                Box(contentAlignment = Alignment.TopStart) {

                    // The image is requested by wallpaper id and decoded at a fixed 445 by 720
                    // pixel target, center-cropped, with no fade-in.
                    GlideImage(
                        imageModel = { wallpaper.id },
                        requestOptions = {
                            RequestOptions()
                                .override(445, 720)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .centerCrop()
                                .dontAnimate()
                        },
                        imageOptions = ImageOptions(
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Crop
                        ),
                        loading = {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        }
                    )

                    // bottom gradient with the like button
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .align(Alignment.BottomCenter)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Color.Black.copy(alpha = 0.7f)
                                    )
                                )
                            )
                    ) {

                        // Like button
                        ButtonWithIcon(
                            modifier = Modifier
                                .padding(5.dp)
                                .align(Alignment.BottomEnd),
                            icon = if (liked) {
                                Icons.Default.Favorite
                            } else {
                                Icons.Default.FavoriteBorder
                            },
                            onClick = {
                                onLike(wallpaper, liked,)
                                liked = !liked
                                if (!liked) return@ButtonWithIcon
                                favoriteCount.value += 1
                                if (favoriteCount.value == 2) {
                                    // onLike receives the value from before the flip, so true
                                    // means an unlike. Only likes raise favoriteCount, and the
                                    // dialog opens only when the count is exactly 2. For example,
                                    // like, unlike, like gives counts 1, 1, 2, and the dialog
                                    // opens on the third tap.
                                    showRateDialog.value = true
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    // The indicator is emitted as a sibling after the grid. refreshing drives its spinner and
    // refreshState drives its pull offset.
    if (refreshEnabled) Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        PullRefreshIndicator(
            refreshing,
            refreshState
        )
    }

    // Rate Us dialog after 2 favorites saves


    if (showRateDialog.value) {
        // Dismissing only clears the flag. favoriteCount stays at 2 or above, so later likes never
        // reach 2 again and do not reopen the dialog while the saved count lasts.
        RateUsDialog(
            onDismiss = { showRateDialog.value = false },
            activity = activity,
            reviewStrategy = ReviewStrategy.PlayStoreDirect
        )
    }

}
