/*
 * Gets coarse location access before a BelreDorSearchFragment calls requestLocation. The call
 * happens at once if the permission is already held. Otherwise it happens only after a result
 * given to handleLocationPermissionResult shows the permission was granted.
 */
package com.fenbelia.mygfp.app.belredor.search;

import permissions.dispatcher.PermissionUtils;

/**
 * Responsible for requesting the ACCESS_COARSE_LOCATION permission
 */
final class LocationPermissions {

    private static final String[] PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION"};

    private static final int RC_LOCATION = 0;

    static void requestLocationPermission(BelreDorSearchFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), PERMISSIONS)) {
            fragment.requestLocation();
        } else {
            fragment.requestPermissions(PERMISSIONS, RC_LOCATION);
        }
    }

    static void handleLocationPermissionResult(BelreDorSearchFragment fragment, int requestCode, int[] grantResults) {
        // Both the request code and the grant results must pass. On denial nothing is called, so
        // no location is requested.
        if (requestCode == RC_LOCATION && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.requestLocation();
        }
    }
}
