/*
 * Guards the controller's auto-created loadingModel: each resetAutoModels call first validates it,
 * then replaces it with a new LoadingModel whose id is -1, then stores that instance in the
 * private loadingModel field for the next call's comparison. Validation throws
 * IllegalStateException if the field was reassigned or its id was changed since the last reset.
 */
package com.fenbelia.mygfp.app.profile.affiliation;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;

import app.support.LoadingModel;

public class AffiliationController_EpoxyHelper extends ControllerHelper<AffiliationController> {
  private final AffiliationController controller;

  private EpoxyModel loadingModel;

  public AffiliationController_EpoxyHelper(AffiliationController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    loadingModel = controller.loadingModel;
  }

  private void validateModelsHaveNotChanged() {
    // The int -1 is widened to -1L when compared with id(), which matches the id set in
    // resetAutoModels.
    validateSameModel(loadingModel, controller.loadingModel, "loadingModel", -1);

    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel oldModel, EpoxyModel newModel, String fieldName,
      int modelPosition) {
    if (oldModel != newModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    } else if (newModel != null && newModel.id() != modelPosition) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged();

    controller.loadingModel = new LoadingModel();
    controller.loadingModel.id(-1L);

    // Saving must follow the assignment above, since the next validation expects exactly this
    // instance.
    saveModelsForNextValidation();
  }
}
