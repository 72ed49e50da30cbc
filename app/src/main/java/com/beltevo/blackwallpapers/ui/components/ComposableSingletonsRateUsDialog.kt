package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The rate-us dialog's slot contents, one shared instance each.
 */
internal object RateUsDialogSlots {
    /**
     * One shared composable that emits no UI when invoked.
     */
    // Empty slot content
    val emptyContent: @Composable () -> Unit = {}

    /**
     * RowScope label content, matching the content lambda a Material3 button takes.
     */
    val maybeLaterLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Maybe later")
    }

    /**
     * RowScope label content, kept as one shared instance in this object.
     */
    val closeLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = "Close")
    }
}

// Shared composable lambda instances used by the rate-us dialog.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsRateUsDialog {
    /**
     * The numeric first argument is the key passed to composableLambdaInstance. The unchecked
     * casts hold only while each lambda takes the parameters of the declared type.
     */
    @JvmField
    var emptyContentInstance: (Composer, Int) -> Unit = composableLambdaInstance(
        1569405069, false, RateUsDialogSlots.emptyContent
    ) as (Composer, Int) -> Unit

    /**
     * Unlike emptyContentInstance, this lambda and closeLabelInstance take a RowScope receiver, so
     * they can only be used as content of a Row-scoped slot.
     */
    @JvmField
    var maybeLaterLabelInstance: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1569313837, false, RateUsDialogSlots.maybeLaterLabel
    ) as (RowScope, Composer, Int) -> Unit

    @JvmField
    var closeLabelInstance: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        753928115, false, RateUsDialogSlots.closeLabel
    ) as (RowScope, Composer, Int) -> Unit
}
