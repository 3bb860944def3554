/*
 * Shows one login string as a selectable row. bind puts the text into the label that the holder
 * found and sets a click that passes the same login to the optional callback. The login attribute
 * is lateinit, so it must be set before bind runs. Otherwise reading it throws.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

@EpoxyModelClass(layout = R.layout.item_simple_list)
abstract class LoginItemModel : EpoxyModelWithHolder<LoginItemModel.LoginViewHolder>() {

    @EpoxyAttribute
    lateinit var login: String

    @EpoxyAttribute
    var callback: LoginCallback? = null

    override fun bind(holder: LoginViewHolder) {
        holder.login.text = login
        holder.view.setOnClickListener { onItemClicked(this@LoginItemModel, it) }
    }

    private fun onItemClicked(item: LoginItemModel, view: View) {
        // If no callback is set, the click does nothing.
        item.callback?.onLoginSelected(item.login)
    }

    inner class LoginViewHolder : EpoxyHolder() {

        lateinit var view: View
        lateinit var login: TextView

        override fun bindView(itemView: View) {
            view = itemView
            login = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
