/*
 * Carries the contacts that ContactAdapter parses from the JSON contacts array.
 */
package com.fenbelia.mygfp.data.model.contact

data class ContactList(
        val contact: List<ContactEntity>
)
