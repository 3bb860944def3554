package com.fenbelia.mygfp.app.contact

import com.fenbelia.mygfp.data.model.contact.ContactTheme

/**
 * The text the contact screen shows for a chosen theme: its label, then its first sub-theme's.
 */
val ContactTheme.label: String
    get() = getLabel()
