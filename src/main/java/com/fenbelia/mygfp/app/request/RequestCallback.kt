package com.fenbelia.mygfp.app.request

/**
 * Callback interface for the items of the request list
 */
interface RequestCallback
