/*
 * Lists the actions a document-picking view sends its view model. take* methods start a capture or
 * picker, and on*Selected methods deliver the chosen Uri with the Context used to process it.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import android.content.Context
import android.net.Uri
import com.fenbelia.mygfp.app.common.ViewInput

interface DepositFileViewModelInput : ViewInput {
    fun takePicture(context: Context)
    fun onPictureSelected(context: Context, uri: Uri)

    fun takePdf()
    fun takeImage()

    fun onPdfSelected(context: Context, uri: Uri)
    fun onImageSelected(context: Context, uri: Uri)
    override fun onBackPressed()
}
