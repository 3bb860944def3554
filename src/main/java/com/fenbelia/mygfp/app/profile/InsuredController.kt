/*
 * Builds the insured profile screen as an Epoxy list from state that the fragment sets through the
 * setters before it asks for a rebuild. While an insured is present, the list shows the insured
 * card, then forward rows to the bank, affiliation and contract screens. The fingerprint switch
 * row is added after these, and only when fingerprint login is active. An error row with retry and
 * a loading row are added whether or not an insured is present. The click and check callbacks come
 * in through the constructor and are handed to the models.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.CompoundButton
import app.support.ErrorModel
import app.support.LoadingModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.ForwardScreenModelController
import com.fenbelia.mygfp.app.common.ScreenItem
import com.fenbelia.mygfp.app.common.ScreenSelectionListener
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel

class InsuredController(
    private val retryInsured: View.OnClickListener,
    private val forwardScreen: ScreenSelectionListener,
    private val retryChecked: CompoundButton.OnCheckedChangeListener
) : EpoxyController() {

    /**
     * A single instance is kept and re-added on every build, so its checked listener is set again
     * each time.
     */
    val settingFingerPrintModelController = SettingFingerPrintModel()


    private var insuredViewModel: InsuredViewModel? = null
    private var errorInsured: Boolean = false
    /**
     * Optional string resource for the error row; null falls back to R.string.insured_error.
     */
    private var intErrorInsured: Int? = null
    private var isLoading: Boolean = false
    private var isActiveFingerPrint:Boolean = false

    // The fragment sets the state through these, then calls requestModelBuild.
    fun setInsuredViewModel(insured: InsuredViewModel?) {
        insuredViewModel = insured
    }

    fun setErrorInsured(error: Boolean) {
        errorInsured = error
    }

    fun setIntErrorInsured(error: Int?) {
        intErrorInsured = error
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun setActiveFingerPrint(active: Boolean) {
        isActiveFingerPrint = active
    }

    override fun buildModels() {
        // Ids are fixed so Epoxy can match rows across builds; each id here belongs to one model
        // only.
        insuredViewModel?.also { insured ->
            InsuredModelController()
                           .id(0)
                           .setUser(insured)
                           .addTo(this)
            ForwardScreenModelController().apply {
                id(2)
                setCallback(forwardScreen)
                setScreen(ScreenItem.BankItem)
            }.addTo(this)
            ForwardScreenModelController().apply {
                id(3)
                setCallback(forwardScreen)
                setScreen(ScreenItem.AffiliationItem)
            }.addTo(this)
            ForwardScreenModelController().apply {
                id(4)
                setCallback(forwardScreen)
                setScreen(ScreenItem.ContractItem)
            }.addTo(this)
        }
        if (errorInsured){
            ErrorModel(intErrorInsured?: R.string.insured_error).apply {
                onClick(retryInsured)
                id(10)
            }.addTo(this)
        }
        // This check sits after the error row, so when both show, the fingerprint switch appears
        // below the error.
        insuredViewModel?.also{
            if (isActiveFingerPrint){
                settingFingerPrintModelController
                    .withCheckedListener(retryChecked)
                    .id(1)
                    .addTo(this)

            }
        }
        // addIf adds the spinner only while isLoading is true, and it always comes last in the
        // list.
        LoadingModel()
            .id(5)
            .addIf(isLoading,this)

    }
}
