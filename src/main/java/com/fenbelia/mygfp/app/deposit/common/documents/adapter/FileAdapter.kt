/*
 * Shows processed files in a RecyclerView with a thumbnail, name and formatted size, and forwards
 * long presses to an optional FileListener. Each bind cancels the row's previous thumbnail load.
 * For non-PDF files it decodes a reduced bitmap on the io scheduler and delivers it on the main
 * thread, then recycles the row's old thumbnail. The adapter-wide bitmap and disposable lists let
 * clean() release everything still held in one call.
 */
package com.fenbelia.mygfp.app.deposit.common.documents.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.ProcessedFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.item_file.view.*

class FileAdapter(
    private val listener: FileListener? = null
) : ListAdapter<ProcessedFile, FileAdapter.ViewHolder>(ProcessedFile.diffCallback) {
    // Thumbnails and subscriptions of bound rows are kept here until the row is rebound or clean()
    // recycles and disposes them all.
    private val bitmaps = mutableListOf<Bitmap>()
    private val disposables = mutableListOf<Disposable>()

    @SuppressLint("CheckResult")
    private fun createBitmap(v : View, item: ProcessedFile): Observable<Bitmap> {
        // subscribeOn moves the decode to io and observeOn returns results to the main thread.
        // doOnSubscribe sits after both, so it runs on the thread calling subscribeWith, which is
        // the main thread during bind.
        return Observable.just(Unit)
            .subscribeOn(Schedulers.io())
            .map {
                // Decodes the full image, keeps a copy a tenth of each side (4000×3000 becomes
                // 400×300) and recycles the full one immediately. An image under 10 px on a side
                // scales to 0, createScaledBitmap throws, and onError shows the placeholder.
                val bitmap = MediaStore.Images.Media.getBitmap(
                    v.context.contentResolver,
                    item.originalUri
                )
                // keep a reduced thumbnail only
                val scaled = Bitmap.createScaledBitmap(
                    bitmap,
                    bitmap.width/10,
                    bitmap.height/10, false)
                bitmap.takeIf {
                    !it.isRecycled
                }?.recycle()
                return@map scaled
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                v.fileImage?.setImageResource(R.drawable.ic_placeholder_pdf)
            }

    }

    // The lists are not emptied. The isRecycled and isDisposed checks make repeated calls skip
    // entries that were already released.
    fun clean(){
        for (bitmap in bitmaps) {
            bitmap.takeIf {
                !it.isRecycled
            }?.recycle()
        }
        for (disposable in disposables) {
            disposable.takeIf {
                !it.isDisposed
            }?.dispose()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields track this row's current load and thumbnail so the next bind can release
         * them.
         */
        private var disposable: Disposable? = null
        private var thumbnail: Bitmap? = null

        fun bind(item: ProcessedFile) {
            // Disposing first stops a slow decode for the old item from setting its bitmap on this
            // reused row.
            disposable?.let {
                it.dispose()
                disposables.remove(it)
            }
            disposable = null
            val previous = thumbnail
            thumbnail = null

            // The match ignores case, so "scan.PDF" also gets the placeholder without any
            // decoding.
            if(item.fileName.endsWith(".pdf",true)){
                itemView.fileImage?.setImageResource(R.drawable.ic_placeholder_pdf)
            }else{
                disposables.add(createBitmap(itemView,item).subscribeWith(object : DisposableObserver<Bitmap>(){
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        itemView.fileImage?.setImageResource(R.drawable.ic_placeholder_pdf)
                    }

                    override fun onNext(t: Bitmap) {
                        itemView.fileImage?.setImageBitmap(t)
                        thumbnail = t
                        bitmaps.add(t)
                    }

                }).also { disposable = it })

            }

            // The old thumbnail is recycled only after the ImageView has switched to the
            // placeholder, directly for PDFs and through doOnSubscribe otherwise, so the view
            // never draws a recycled bitmap.
            previous?.let {
                bitmaps.remove(it)
                it.takeIf { b -> !b.isRecycled }?.recycle()
            }

            itemView.fileTitle?.text = item.fileName
           // Ranges are tried in order: 800 gives "800O", 1234 gives "1.234KO", 1000000 gives
           // "1000.0KO" and 2500000 gives "2.5MO". Negative sizes fall to the else branch.
           itemView.fileSize?.text = when (item.size){
                in 0..1000 -> {
                    "${item.size}O"
                }
                in 0 .. 1000000 -> {
                    val size = item.size / 1000.0F
                    "${size}KO"
                } else -> {
                    val size = item.size / 1000000.0F
                    "${size}MO"
                }
            }
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            // Returning true consumes the press.
            itemView.setOnLongClickListener {
                listener?.onLongClick(item, adapterPosition)
                true
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false)
        return ViewHolder(v)
    }

}
