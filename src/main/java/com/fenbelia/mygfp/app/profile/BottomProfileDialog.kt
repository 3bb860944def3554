/*
 * Shows a bottom sheet with three profile edits: address, contact and password. A tap on each row
 * is forwarded to the parent fragment, which must implement BottomProfileDialogListener. The
 * listener is looked up in onStart, and every call goes through a null-safe reference, so a tap
 * that comes before then does nothing.
 */
package com.fenbelia.mygfp.app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenbelia.mygfp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.bottom_sheet_dialog_edit_profile.*

class BottomProfileDialog : BottomSheetDialogFragment() {

    private var listener: BottomProfileDialogListener? = null

    override fun onStart() {
        super.onStart()
        // The cast throws if there is no parent fragment or if the parent doesn't implement the
        // interface; it is repeated on every start.
        listener = this.parentFragment as BottomProfileDialogListener
    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(
          R.layout.bottom_sheet_dialog_edit_profile,
          container
        )
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog_edit_profile_address
          .setOnClickListener { onAddressClicked() }
        dialog_edit_profile_contact
          .setOnClickListener { onContactClicked() }
        dialog_edit_profile_password
          .setOnClickListener { onPasswordClicked() }
    }

    private fun onAddressClicked() {
        listener?.onEditAddress();
    }

    private fun onContactClicked() {
        listener?.onEditContact();
    }

    private fun onPasswordClicked() {
        listener?.onEditPassword();
    }

    // The dialog takes no arguments, so create only builds a new instance.
    companion object Factory {
        fun create(): BottomProfileDialog {
            return BottomProfileDialog()
        }
    }
}
