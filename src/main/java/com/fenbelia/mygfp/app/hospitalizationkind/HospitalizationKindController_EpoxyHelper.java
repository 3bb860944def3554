package com.fenbelia.mygfp.app.hospitalizationkind;

import com.airbnb.epoxy.ControllerHelper;

import app.support.LoadingModel;

/**
 * What Epoxy's annotation processor would generate for HospitalizationKindController (no processor runs in this build):
 * the controller's loadingModel is made afresh, with the auto id -1, before each model build.
 */
public class HospitalizationKindController_EpoxyHelper extends ControllerHelper<HospitalizationKindController> {
    private final HospitalizationKindController controller;

    public HospitalizationKindController_EpoxyHelper(HospitalizationKindController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        controller.loadingModel = new LoadingModel();
        controller.loadingModel.id(-1L);
    }
}
