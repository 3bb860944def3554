/*
 * Keeps the controller's loading model under this helper's control. Each reset first checks that
 * the controller field still holds the instance stored last time and that its id is still -1,
 * throwing IllegalStateException if not. It then installs a fresh LoadingModel with id -1 and
 * records it for the next check.
 */
package com.fenbelia.mygfp.app.refund.detail;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;

import app.support.LoadingModel;

// @formatter:off
public class RefundDetailController_EpoxyHelper extends ControllerHelper<RefundDetailController> {

    private final RefundDetailController controller;
    /**
     * Reference recorded after the last reset. It is null until the first reset, so the first
     * check passes only while the controller field is also null.
     */
    private EpoxyModel loadingModel;

    public RefundDetailController_EpoxyHelper(RefundDetailController controller) {
        this.controller = controller;
    }

    private void saveModelsForNextValidation() {
        loadingModel = controller.loadingModel;
    }

    private void validateModelsHaveNotChanged() {
        validateSameModel(loadingModel, controller.loadingModel, 
            "loadingModel"
            , -1);
        validateModelHashCodesHaveNotChanged(controller);
    }

    private void validateSameModel(EpoxyModel savedModel, EpoxyModel currentModel, String fieldName, int id) {
        if (savedModel != currentModel) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
                    + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
        if (currentModel != null && currentModel.id() != id) {
            throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
                    + controller.getClass().getSimpleName() + "#" + fieldName + ")");
        }
    }

    @Override
    public void resetAutoModels() {
        validateModelsHaveNotChanged();
        controller.loadingModel = new LoadingModel();
        controller.loadingModel.id(-1L);
        // Recording after the id is set makes the next validation compare against this exact
        // instance with id -1.
        saveModelsForNextValidation();
    }
}

// @formatter:on
