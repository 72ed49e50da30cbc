package com.beltevo.blackwallpapers.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the rate-us dialog.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$RateUsDialogKt` {
    /**
     * The numeric first argument is the key passed to composableLambdaInstance. The unchecked
     * casts hold only while each lambda takes the parameters of the declared type.
     */
    @JvmField
    var lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        1569405069, false, ComposableSingletonsRateUsDialogKt1.lambda_1
    ) as (Composer, Int) -> Unit

    /**
     * Unlike lambda_1, this lambda and lambda_3 take a RowScope receiver, so they can only be used
     * as content of a Row-scoped slot.
     */
    @JvmField
    var lambda_2: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1569313837, false, ComposableSingletonsRateUsDialogKt2.lambda_2
    ) as (RowScope, Composer, Int) -> Unit

    @JvmField
    var lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        753928115, false, ComposableSingletonsRateUsDialogKt3.lambda_3
    ) as (RowScope, Composer, Int) -> Unit

    internal fun getLambda_1(): (Composer, Int) -> Unit = lambda_1

    internal fun getLambda_2(): (RowScope, Composer, Int) -> Unit = lambda_2

    internal fun getLambda_3(): (RowScope, Composer, Int) -> Unit = lambda_3
}
