/*
 * Epoxy model that draws one dashboard service button from a DashboardServiceItem and forwards its
 * clicks. ServiceItemHolder looks up the views once and keeps the card's layout background. bind
 * then sets the label, icon and background, shows a count badge sized by the number of digits, and
 * sets the click listener that unbind clears.
 */
package com.fenbelia.mygfp.app.dashboard

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

class ServiceItemModel(
    private val serviceItem: DashboardServiceItem,
    private val callback: ((DashboardServiceItem) -> Unit)?
) : EpoxyModelWithHolder<ServiceItemModel.ServiceItemHolder>() {

    override fun bind(holder: ServiceItemHolder) {

        holder.serviceLabel.setText(serviceItem.label)
        holder.serviceIcon.setImageResource(serviceItem.icon)

        bindBackground(holder, holder.root)

        // Zero or negative counts hide the badge and leave its constraints untouched.
        if (serviceItem.notifCount > 0) {
            holder.badge.visibility = View.VISIBLE
        } else {
            holder.badge.visibility = View.GONE
        }

        holder.count.text = serviceItem.notifCount.toString()

        if (serviceItem.notifCount > 0) {

            val set: ConstraintSet = ConstraintSet()
            // Cloning the current constraints means only the badge's constraints change and the
            // rest of the layout stays as it is.
            set.clone(holder.rootConstraint)

            // Example: count 7 gives a square badge whose width follows its height through the 1:1
            // ratio, while count 12 clears the ratio and wraps content so the badge widens to fit
            // two digits.
            if (serviceItem.notifCount < 10) {
                holder.badge.preventCornerOverlap = false

                set.setDimensionRatio(R.id.badge, "1:1")

                set.constrainWidth(R.id.badge, ConstraintSet.CHAIN_SPREAD)
            } else {
                holder.badge.preventCornerOverlap = true

                set.setDimensionRatio(R.id.badge, "")

                set.constrainWidth(R.id.badge, ConstraintSet.WRAP_CONTENT)
            }

            set.applyTo(holder.rootConstraint)

            // The height is known only after layout, so the radius is set then. Half the height
            // rounds the ends, for example height 41 gives radius 20 by integer division. The
            // listener removes itself, so it runs once per bind.
            holder.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    holder.badge.radius = (holder.badge.height / 2).toFloat()
                    holder.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        holder.root.setOnClickListener {
            // Does nothing when no callback was given.
            callback?.invoke(serviceItem)
        }
    }

    private fun bindBackground(holder: ServiceItemHolder, dashboardButton: CardView) {

        when (val background = serviceItem.background) {

            is DashboardBackground.Color -> {

                // Restores the layout's original background in case an earlier Drawable bind on
                // this recycled view replaced it.
                dashboardButton.background = holder.rootBackground

                dashboardButton.setCardBackgroundColor(

                    ContextCompat.getColor(
                        dashboardButton.context,
                        background.color
                    )

                )

                // The count text takes the same colour as the card.
                holder.count.setTextColor(ContextCompat.getColor(holder.count.context, background.color))

            }

            is DashboardBackground.Drawable -> {

                dashboardButton.background = ContextCompat.getDrawable(
                    dashboardButton.context,
                    background.drawable
                )

            }

        }

    }

    override fun unbind(holder: ServiceItemHolder) {
        // Clearing the listener stops a recycled view from calling back with this model's item.
        holder.root.setOnClickListener(null)
    }

    override fun getDefaultLayout() = R.layout.item_service_dashboard

    override fun createNewHolder() = ServiceItemHolder()

    class ServiceItemHolder : EpoxyHolder() {

        lateinit var serviceLabel: TextView
        lateinit var serviceIcon: ImageView

        /**
         * Coverall
         */
        lateinit var root: CardView

        // Captured in bindView before any bind changes it, so the Color case can put it back.
        var rootBackground: Drawable? = null

        /**
         * Badge showing the notification count
         */
        lateinit var badge: CardView
        lateinit var count: TextView

        lateinit var rootConstraint: ConstraintLayout

        override fun bindView(itemView: View) {
            serviceLabel = itemView.findViewById(R.id.service_label)
            serviceIcon = itemView.findViewById(R.id.service_image)
            badge = itemView.findViewById(R.id.badge)
            count = itemView.findViewById(R.id.notif_count)
            root = itemView.findViewById(R.id.root)
            rootBackground = root.background
            rootConstraint = itemView.findViewById(R.id.constraint_parent)
        }
    }

}
