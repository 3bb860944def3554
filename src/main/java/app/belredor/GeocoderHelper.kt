/*
 * Wraps an Android Geocoder for lookups in both directions and asks for at most MAX_RESULTS (5)
 * addresses per call. Address lookups feed attachCoordinates, and the postal-code lookup backs
 * getPostalCodeFromLocation.
 */
package app.belredor

import android.location.Geocoder
import android.location.Location
import java.io.IOException

class GeocoderHelper(private val geoCoder: Geocoder) {

    fun geocodeAddress(address: String): Location {
        val addresses = geoCoder.getFromLocationName(address, MAX_RESULTS)!!
        // Only results lying exactly at 0,0 are dropped
        val validAddresses = addresses.filter { !(it.latitude == 0.0 && it.longitude == 0.0) }
        val location = Location(address)
        // With no usable result the Location keeps its default 0.0 coordinates, which
        // attachCoordinates then filters out.
        if (validAddresses.isNotEmpty()) {
            location.latitude = validAddresses.first().latitude
            location.longitude = validAddresses.first().longitude
        }
        return location
    }

    @Throws(IOException::class)
    fun reverseGeocodePostalCode(location: Location?): String {
        if (location == null) {
            throw IllegalArgumentException()
        }

        val addresses = geoCoder.getFromLocation(location.latitude, location.longitude, MAX_RESULTS)!!
        // The first result that carries a postal code is used. If none does, the method throws
        // IllegalArgumentException, just as it does for a null location.
        val postalCode = addresses.filter { it.postalCode != null }.let {
            if (it.isNotEmpty()) { it.first().postalCode } else { null }
        }

        return postalCode ?: throw IllegalArgumentException()
    }

    companion object {
        private const val MAX_RESULTS = 5
    }
}
