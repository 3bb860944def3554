package com.fenbelia.mygfp.app.beneficiarylist;

import com.airbnb.epoxy.ControllerHelper;

import app.support.LoadingModel;

/**
 * What Epoxy's annotation processor would generate for BeneficiaryListController (no processor runs in this build):
 * the controller's loadingModel is made afresh, with the auto id -1, before each model build.
 */
public class BeneficiaryListController_EpoxyHelper extends ControllerHelper<BeneficiaryListController> {
    private final BeneficiaryListController controller;

    public BeneficiaryListController_EpoxyHelper(BeneficiaryListController controller) {
        this.controller = controller;
    }

    @Override
    public void resetAutoModels() {
        controller.loadingModel = new LoadingModel();
        controller.loadingModel.id(-1L);
    }
}
