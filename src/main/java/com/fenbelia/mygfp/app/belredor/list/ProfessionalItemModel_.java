/*
 * Epoxy row model for one professional. The setters report changes through onMutation, addTo adds
 * the model with debug validation, and the bind hooks check its state against what it was when
 * added, using the equals and hashCode below.
 */
package com.fenbelia.mygfp.app.belredor.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.belredor.Professional;

/**
 * Epoxy model for one belredor_list_item row, in the form Epoxy generates for ProfessionalItemModel.
 * Its equals and hashCode cover professional and only whether a callback is set.
 */
public class ProfessionalItemModel_ extends ProfessionalItemModel implements GeneratedModel<ProfessionalItemModel.ProfessionalHolder> {

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.belredor_list_item;
  }

  @Override
  protected ProfessionalHolder createNewHolder() {
    return new ProfessionalHolder();
  }

  @Override
  public void handlePreBind(EpoxyViewHolder eachBindController,
      ProfessionalItemModel.ProfessionalHolder object, int position) {
    // Throws if professional, or whether a callback is set, changed since the model was added.
    // Swapping one callback for another is not caught.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(ProfessionalItemModel.ProfessionalHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public ProfessionalItemModel_ professional(Professional professional) {
    // onMutation makes this throw once the model has been added to a controller, so set every
    // field before addTo.
    onMutation();
    this.professional = professional;
    return this;
  }

  public ProfessionalItemModel_ callback(BelreDorListCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  @Override
  public ProfessionalItemModel_ id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ProfessionalItemModel_) || !super.equals(o)) {
      return false;
    }
    ProfessionalItemModel_ that = (ProfessionalItemModel_) o;
    if (professional != null ? !professional.equals(that.professional) : that.professional != null) {
      return false;
    }
    // Callbacks count only by presence, so a fresh listener instance on each build does not mark
    // the row as changed.
    return (getCallback() == null) == (that.getCallback() == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // For example, a super hash of 7, a professional hash of 3 and a callback that is set give
    // 31*7+3 = 220, then 31*220+1 = 6821.
    result = 31 * result + (professional != null ? professional.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }
}
