/*
 * Epoxy row that holds the fingerprint switch. The controller supplies a checked listener, and
 * each bind forces the switch on before attaching that listener.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class SettingFingerPrintModel : SimpleEpoxyModel(R.layout.item_setting_fingerprint){
    private var fingerprintSwitch: Switch? = null
    private var checkedListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Returns the model itself so the controller can chain id and addTo.
     */
    fun withCheckedListener(listener: CompoundButton.OnCheckedChangeListener): SimpleEpoxyModel {
        checkedListener = listener
        return this
    }

    override fun bind(view: View) {
        super.bind(view)
            fingerprintSwitch = view.findViewById(R.id.switch_fingerprint)
        // The row is only shown while fingerprint login is on, so the switch starts on.
        fingerprintSwitch?.setOnCheckedChangeListener(null)
        fingerprintSwitch?.isChecked = true
        // The listener is attached only after the switch is set on, so the forced check doesn't
        // fire it.
        fingerprintSwitch?.setOnCheckedChangeListener(checkedListener)
    }
}
