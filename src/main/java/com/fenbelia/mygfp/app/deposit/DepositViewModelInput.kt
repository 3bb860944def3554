/*
 * Declares the actions the deposit screen sends to its ViewModel: reloading parameters, picking or
 * capturing files, opening a form, submitting all forms, and handling back.
 */
package com.fenbelia.mygfp.app.deposit

import android.content.Context
import android.net.Uri
import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.app.deposit.vo.DepositForm

interface DepositViewModelInput : ViewInput {
    fun retry()
    fun onImageSelected(context: Context, uri: Uri)
    fun onPdfSelected(context: Context, uri: Uri)
    fun onPictureSelected(context: Context, uri: Uri)
    fun takeImage()
    fun takePdf()
    fun takePicture(context: Context)
    fun goToDetail(depositForm: DepositForm)
    fun send()
    override fun onBackPressed()
}
