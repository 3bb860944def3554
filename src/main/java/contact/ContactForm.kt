package contact

import com.fenbelia.mygfp.app.common.ProcessedFile

/**
 * The contact request as entered, checked before it is sent.
 */
data class ContactForm(
    val email: String,
    val type: String,
    val themeCode: String,
    val message: String,
    val subThemeCode: String?,
    val documents: List<ProcessedFile>?
)
