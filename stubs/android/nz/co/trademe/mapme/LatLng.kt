// Stand-in for MapMe's LatLng (nz.co.trademe.mapme), which no registry serves: a map position in
// degrees, independent of any map SDK.
package nz.co.trademe.mapme

data class LatLng(val latitude: Double, val longitude: Double)
