package locale

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenbelia.mygfp.R
import java.util.Locale

/**
 * Languages the dashboard offers: the primary one, the secondary one, and the one used when the
 * device language is not the primary one.
 */
enum class LocaleOption(val locale: Locale, @DrawableRes val flagRes: Int, @StringRes val titleRes: Int) {
    Primary(Locale.FRANCE, R.drawable.ic_flag_fr, R.string.language_fr),
    Secondary(Locale.UK, R.drawable.ic_flag_en, R.string.language_en),
    Fallback(Locale.UK, R.drawable.ic_flag_en, R.string.language_en)
}
