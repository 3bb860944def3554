package com.fenbelia.mygfp.app.common

/**
 * Used to hold file types that are important for the processing.
 * OTHER type will stand as a catch type.
 */
enum class FileType {
    /**
     * PICTURE and IMAGE both go through image processing.
     */
    PICTURE, IMAGE, PDF, OTHER
}
