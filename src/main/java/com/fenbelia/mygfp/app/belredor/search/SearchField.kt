/*
 * Names the four criteria a Belredor search can use.
 */
package com.fenbelia.mygfp.app.belredor.search

enum class SearchField {
    POSTAL_CODE,
    PROFESSION,
    LATITUDE,
    LONGITUDE
}
