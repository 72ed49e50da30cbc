/*
 * Shows wallpapers in a full-screen vertical pager, with a bottom bar to save, favorite, apply or
 * share the current one. The parent passes the list and a starting index; the screen reports page
 * changes back as indices and favorite taps as the previous liked state. The current wallpaper
 * follows the given index, and its favorite flag is read from the database each time its id
 * changes. Saving goes through a system create-document picker and DownloadHelper. Applying opens
 * a mode dialog whose choice is queued as a one-time WallpaperWorker job. Interstitial ads are
 * loaded once and shown after saving, on back when one is ready, and after applying on older
 * Android versions.
 */
package com.beltevo.blackwallpapers.ui.pages

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.beltevo.blackwallpapers.R
import com.beltevo.blackwallpapers.admob.AdmobHelper
import com.beltevo.blackwallpapers.db.DatabaseHolder
import com.beltevo.blackwallpapers.db.obj.Wallpaper
import com.beltevo.blackwallpapers.ext.getBitmap
import com.beltevo.blackwallpapers.ext.query
import com.beltevo.blackwallpapers.ext.shareWallpaper
import com.beltevo.blackwallpapers.ui.components.BottomButton
import com.beltevo.blackwallpapers.ui.components.ListDialog
import com.beltevo.blackwallpapers.util.DownloadHelper
import com.beltevo.blackwallpapers.util.WallpaperWorker
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/**
 * The index may be out of range and is clamped to the list bounds. onLike receives the liked state
 * from before the tap, so true means the wallpaper was a favorite when tapped.
 */
@Composable
fun WallpaperPreview(
    wallpapers: List<Wallpaper>,
    index: Int,
    onLike: (Boolean) -> Unit,
    onCurrentWallpaperChanged: (Int) -> Unit,
    onFavoritesEmpty: () -> Unit = {},
    onBack: () -> Unit,
) {
    // Context necesario para guardar, compartir, lanzar WorkManager
    val context = LocalContext.current

    // Lista vacía: avisar al padre y mostrar mensaje
    if (wallpapers.isEmpty()) {
        // Keyed on Unit, so this fires once when the empty branch enters composition, not on every
        // recomposition while the list stays empty.
        LaunchedEffect(Unit) { onFavoritesEmpty() }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "No wallpapers available",
                style = MaterialTheme.typography.headlineMedium
            )
        }
        // Returning here is required, because with an empty list lastIndex is -1 and coerceIn(0,
        // -1) throws for an empty range.
        return
    }

    // Ajusta índice inicial (por si se sale de rango)
    val safeCurrentIndex = index.coerceIn(0, wallpapers.lastIndex)

    // Pager vertical
    val pagerState = rememberPagerState(
        initialPage = safeCurrentIndex,
        pageCount = { wallpapers.size }
    )

    // Estado local: wallpaper actual y favorito sí/no
    var currentWallpaper by remember { mutableStateOf(wallpapers[safeCurrentIndex]) }
    // Starts as true only until the database query below overwrites it for the current id.
    var liked by remember { mutableStateOf(true) } // se corrige luego con DB
    var showModeSelection by remember { mutableStateOf(false) }

    // Launcher SAF para crear archivo JPEG (guardar).
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("image/jpeg")
    ) { uri ->
        if (uri != null) {
            // A null uri means the picker was cancelled, so the bitmap is only fetched once a
            // destination exists, and it is fetched for whatever wallpaper is current at that
            // moment.
            val bitmap = getBitmap(context, currentWallpaper.id)
            DownloadHelper.save(context, uri, bitmap)
            // The ad is shown after the file has been handed to DownloadHelper, not before.
            AdmobHelper.showInterstitial(context, "ca-app-pub-0000000000000000/0000000000")
        }
    }

    // Sincroniza el wallpaper actual con el índice recibido
    LaunchedEffect(safeCurrentIndex, wallpapers.size) {
        // remember keeps only its first value, so this effect reassigns the wallpaper when the
        // clamped index or the list size changes. For example, index 7 with 5 wallpapers becomes
        // 4.
        currentWallpaper = wallpapers[safeCurrentIndex]
    }

    // Consultar si el wallpaper actual está en favoritos al cambiar id
    LaunchedEffect(currentWallpaper.id) {
        // Because the effect is keyed on the id, it reruns whenever currentWallpaper changes.
        // Writing liked then recomposes the favorite icon.
        query {
            liked = DatabaseHolder.database.favoritesDao().exists(currentWallpaper.id)
        }
    }

    // Cuando cambie la página, notifica al padre
    LaunchedEffect(pagerState.currentPage) {
        // Reports the page index, not the wallpaper id. It also fires once for the initial page
        // when the screen is first composed.
        onCurrentWallpaperChanged(pagerState.currentPage)
    }

    // Precarga de intersticial
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the ad is loaded once per entry into composition and is ready for the
        // save, back and apply paths.
        AdmobHelper.loadInterstitial(context, "ca-app-pub-0000000000000000/0000000000")
    }

    // Contenido: Pager de imágenes + barra inferior de acciones
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        var lastActionTime by rememberSaveable { mutableStateOf(0L) }

        // Atrás: mostrar intersticial si está disponible antes de salir
        BackHandler {
            // When an ad is ready, navigation waits for the ad's completion callback; otherwise
            // back leaves immediately.
            if (AdmobHelper.canShowInterstitial()) {
                AdmobHelper.showInterstitial(context, "ca-app-pub-0000000000000000/0000000000") {
                    onBack()
                }
            } else {
                onBack()
            }
        }

        // ====== Pager vertical con imágenes ======
        VerticalPager(state = pagerState) { page ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background),
                contentAlignment = Alignment.TopStart
            ) {
                // The wallpaper id itself is passed to Glide as the image model. Crop fills the
                // page and trims whatever overflows.
                GlideImage(
                    imageModel = { wallpapers[page].id },
                    modifier = Modifier.fillMaxSize(),
                    imageOptions = ImageOptions(contentScale = ContentScale.Crop)
                )
            }
        }

        // ====== Barra inferior con acciones ======
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black)
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Four buttons of equal weight share a 60dp row that sits over a transparent-to-black
            // gradient, which keeps them readable on any image.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Guardar (SAF)
                BottomButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    icon = Icons.Filled.Download,
                    text = R.string.save
                ) {
                    // The suggested file name is the app name plus the id, for example name-42.
                    // The user can still rename it in the picker.
                    launcher.launch(context.resources.getString(R.string.app_name) + "-" + currentWallpaper.id)
                }

                // Favorito
                BottomButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    icon = if (liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    text = R.string.favorite
                ) {
                    // The parent gets the old state and the icon flips at once, without waiting
                    // for the database. The next id change rereads the stored value.
                    onLike(liked)    // delegar al padre
                    liked = !liked   // feedback inmediato de UI
                }

                // Aplicar (selector modo)
                BottomButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    icon = Icons.Filled.Wallpaper,
                    text = R.string.apply
                ) {
                    // This only raises the flag; the dialog itself is composed outside the Box
                    // below.
                    showModeSelection = true
                }

                // Compartir
                BottomButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    icon = Icons.Filled.Share,
                    text = R.string.share
                ) {
                    // Shares by id only, so the current wallpaper at tap time is what gets sent.
                    shareWallpaper(context, currentWallpaper.id)
                }
            }
        }
    }

    // ====== Diálogo de selección de modo (WorkManager) ======
    if (showModeSelection) {
        // The order matters: the dialog reports the chosen position, so 0 means both, 1 home and 2
        // lockscreen, and that position is sent on as the mode.
        val modeOptions = listOf(
            stringResource(R.string.both),
            stringResource(R.string.home),
            stringResource(R.string.lockscreen)
        )
        ListDialog(
            options = modeOptions,
            onClose = { showModeSelection = false }
        ) { which ->
            val wm = WorkManager.getInstance(context)
            // The id and chosen position travel to WallpaperWorker under the keys wallpaperId and
            // mode, so reading them there needs the same strings.
            val data = Data.Builder()
                .putInt("wallpaperId", currentWallpaper.id)
                .putInt("mode", which)
                .build()
            val request = OneTimeWorkRequest.Builder(WallpaperWorker::class.java)
                .setInputData(data)
                .build()
            // The request has no unique name, so picking a mode again queues another independent
            // job.
            wm.enqueue(request)
            showModeSelection = false
            // Intersticial solo en API < 32
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                // S_V2 is API 32, so this ad is shown only on API 31 and below.
                AdmobHelper.showInterstitial(context, "ca-app-pub-0000000000000000/0000000000")
            }
        }
    }
}
