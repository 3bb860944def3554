package com.fenbelia.mygfp.app.common

import android.content.Context
import android.net.Uri

/**
 * Data class used to hold file and the context it's in.
 */
data class ProcessFileCommand(val context: Context, val uri: Uri, val type: FileType)
