/*
 * Manages the controller's loadingModel field. Each resetAutoModels call first checks that the
 * field still holds the model installed last time, with its id left at -1. It then installs a
 * fresh LoadingModel with id -1 and remembers that instance for the next check.
 */
package com.fenbelia.mygfp.app.belredor.list;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import app.support.LoadingModel;

public class BelreDorListController_EpoxyHelper extends ControllerHelper<BelreDorListController> {
  private final BelreDorListController controller;

  private EpoxyModel loadingModel;

  public BelreDorListController_EpoxyHelper(BelreDorListController controller) {
    this.controller = controller;
  }

  private void saveModelsForNextValidation() {
    loadingModel = controller.loadingModel;
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(loadingModel, controller.loadingModel, "loadingModel", -1);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private  void validateSameModel(EpoxyModel oldModel, EpoxyModel newModel,
       String fieldName, int defaultId) {

    // A different reference means the field was reassigned elsewhere. The same reference with an
    // id other than defaultId means its id was changed.
    if (oldModel != newModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
            + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    } else if (newModel != null && newModel.id() != defaultId) {
        throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
                + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  @Override
  public void resetAutoModels() {
    // Validation runs before replacement, because replacing first would always make the references
    // match the saved one.
    validateModelsHaveNotChanged();
    controller.loadingModel = new LoadingModel();
    controller.loadingModel.id(-1L);
    // Saving after the new model is in place makes the next reset compare against this exact
    // instance.
    saveModelsForNextValidation();
  }
}
