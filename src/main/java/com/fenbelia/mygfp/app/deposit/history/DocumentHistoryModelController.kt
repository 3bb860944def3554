/*
 * Renders one document entry of an Epoxy list. Holder.bindView looks up five text views, then bind
 * fills them from the document field. Most values go through setText, which hides a view whose
 * text is null or empty. setStatus picks the status label from the status code and waiting status,
 * and getColorStatus picks its colour. If document is null, bind leaves the views exactly as they
 * were.
 */
package com.fenbelia.mygfp.app.deposit.history

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.documents.DocumentDto
import androidx.core.content.ContextCompat
import app.support.parseDateTime
import app.util.formatBirthDate

abstract class DocumentHistoryModelController : EpoxyModelWithHolder<DocumentHistoryModelController.Holder>() {

    var document: DocumentDto? = null

    override fun bind(holder: Holder) {

        document?.let { document ->
            holder.filename.text = document.fileName

            // Unlike the plain assignment above, setText also hides the filename view when the
            // name is null or empty.
            setText(holder.filename, document.fileName)

            // Each step of this chain returns null on a missing date, so a missing upload date
            // hides the date view instead of showing an empty line.
            setText(
                holder.depositDate,
                document.uploadDate
                    ?.let { it.parseDateTime() }
                    ?.let { it.formatBirthDate(holder.depositDate.context) }
                    ?.let {
                        // The formatted date is passed into the string resource, used as a format
                        // pattern.
                        holder.depositDate.context.getString(R.string.document_history_deposit_date).format(it)
                    }
            )
            setText(holder.documentTypeLabel, document.typeLabel)
            setText(
                holder.beneficiary,
                document.nameBeneciary
                    ?.let {
                        // The beneficiary name is lower-cased before it goes into the resource's
                        // format pattern.
                        holder.beneficiary.context.getString(R.string.document_history_beneficiary).format(it.toLowerCase())
                    }
            )
            setStatus(holder.status, document)
        }
    }

    /**
     * A view is shown only for non-null, non-empty text, and is hidden otherwise, so list rows
     * never keep empty gaps.
     */
    private fun setText(view: TextView, text: String?) {
        text?.let {
            if (it.isEmpty().not()) {
                view.visibility = View.VISIBLE
                view.text = it
            } else {
                view.visibility = View.GONE
            }
        } ?: run { view.visibility = View.GONE }
    }

    private fun setStatus(view: TextView, document: DocumentDto) {

        val context = view.context
        // A_TRAITER with no waiting status shows statusLabel. A_TRAITER with a waiting status
        // shows waitingStatusLabel instead. TRAITE shows statusLabel. Any other code yields no
        // text, and the view is hidden.
        val (text, color) = when {
            document.status == A_TRAITER && document.waitingStatus == null  -> {
                document.statusLabel to getColorStatus(context, document.statusLabel)
            }
            document.status == A_TRAITER && document.waitingStatus != null -> {
                document.waitingStatusLabel to getColorStatus(context, document.waitingStatusLabel)
            }
            document.status == TRAITE -> {
                document.statusLabel to getColorStatus(context, document.statusLabel)
            }
            else -> {
                null to null
            }
        }
        // A null label also hides the view. Every branch that can yield text also yields a colour,
        // so color!! below always has a value here.
        if (text == null) {
            view.visibility = View.GONE
        }
        else {
            val sbTypeface = StyleSpan(Typeface.BOLD)
            view.visibility = View.VISIBLE
            val styleColor = ContextCompat.getColor(view.context, color!!)
            val title = view.context.getString(R.string.document_history_status)
            val statusText = "$title $text"
            // The status value after the title is shown bold and in the status colour
            val builder = SpannableString(statusText)
            // Both spans start at title.length and so include the separating space. For a
            // 6-character title and a 4-character status, they cover indices 6 to 11.
            builder.setSpan(sbTypeface, title.length, builder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(ForegroundColorSpan(styleColor), title.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.setText(builder)
        }

    }

    /**
     * Matches the label against localised resource strings, not status codes. Any other label,
     * including null, gets the waiting colour.
     */
    private fun getColorStatus(context: Context, textLabel: String?): Int {
        return when {
            textLabel == context.getString(R.string.document_history_received) -> {
                R.color.document_received
            }
            textLabel == context.getString(R.string.document_history_done) -> {
                R.color.document_done
            }
            else -> {
                R.color.document_waiting
            }
        }
    }


    /**
     * Raw status codes compared with document.status in setStatus.
     */
    companion object {
        private const val A_TRAITER = "A_TRAITER"
        private const val TRAITE = "TRAITE"
    }


    /**
     * Epoxy calls bindView on a new holder before bind reads these lateinit fields. Reading them
     * earlier throws.
     */
    inner class Holder: EpoxyHolder() {

        lateinit var filename : TextView
        lateinit var depositDate : TextView
        lateinit var documentTypeLabel : TextView
        lateinit var beneficiary: TextView
        lateinit var status: TextView

        override fun bindView(itemView: View) {

            filename = itemView.findViewById(R.id.textView_filename)
            depositDate = itemView.findViewById(R.id.textView_deposit_date)
            documentTypeLabel = itemView.findViewById(R.id.textView_document_type_label)
            beneficiary = itemView.findViewById(R.id.textView_beneficiary)
            status = itemView.findViewById(R.id.textView_status)

        }
    }


}
