/*
 * Fixed set of menu entries, each a singleton pairing a drawable icon with title and subtitle
 * string resources. Because the class is sealed, every subtype is listed here, so a when over
 * ScreenItem can be exhaustive. ScreenItemModel binds these resources to its views and hands the
 * chosen object back through ScreenSelectionListener.
 */
package com.fenbelia.mygfp.app.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenbelia.mygfp.R

sealed class ScreenItem(@DrawableRes val icon: Int,
                        @StringRes val title: Int,
                        @StringRes val subtitle: Int) {

    object DepositScreenItem : ScreenItem(icon = R.drawable.ic_depot_doc,
            title = R.string.deposit_screen_title,
            subtitle = R.string.deposit_screen_subtitle)

    object DepositHistoryItem : ScreenItem(icon = R.drawable.ic_suivi_doc,
            title = R.string.deposit_history_title,
            subtitle = R.string.deposit_history_subtitle)

    object AffiliationItem : ScreenItem(icon = R.drawable.ic_document,
            title = R.string.item_screen_affiliation_title,
            subtitle = R.string.item_screen_affiliation_subtitle)

    object ContractItem : ScreenItem(icon = R.drawable.ic_document,
            title = R.string.item_screen_contract_title,
            subtitle = R.string.item_screen_contract_subtitle)

    object BankItem : ScreenItem(icon = R.drawable.ic_euro,
            title = R.string.item_bank_title,
            subtitle = R.string.item_bank_subtitle)

}
