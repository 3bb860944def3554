/*
 * Describes one item_pro_finder_list row showing a Professional, with a BelreDorListCallback
 * stored through setListener of ProfessionalHolderBase. setProfessional, setCallback and the id,
 * layout and show overloads return this for chaining before addTo passes the model to an
 * EpoxyController. equals and hashCode cover professional and whether a callback is present. The
 * bind hooks compare the current state with the state saved by addWithDebugValidation, so the
 * model must not change once added.
 */
package com.fenbelia.mygfp.app.belredor.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.belredor.Professional;

public class ProfessionalItemModel extends ProfessionalHolderBase implements GeneratedModel<ProfessionalHolderBase.ProfessionalHolder> {

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ProfessionalItemModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ProfessionalItemModel that = (ProfessionalItemModel) o;
    // professional is compared by value, with null equal to null. Callbacks count as equal
    // whenever both are set or both are unset.
    if (professional != null ? !professional.equals(that.professional) : that.professional != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_pro_finder_list;
  }

  public ProfessionalItemModel setCallback(
      BelreDorListCallback callback) {
    // onMutation precedes the write so that changing a model that is already added is checked
    // first. The callback is read back through getCallback in equals, hashCode and toString.
    onMutation();
    super.setListener(callback);
    return this;
  }

  @Override
  public int hashCode() {
    // The four 31 * result + 0 steps multiply the parent hash by 923521, so 2 becomes 1847042.
    // professional's hash then enters, and the callback adds only 1 or 0, since equals checks only
    // presence.
    int result = super.hashCode();
    // four empty slots ahead of the attributes
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (professional != null ? professional.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public void unbind(ProfessionalItemModel.ProfessionalHolder object) {
    super.unbind(object);
  }

  @Override
  protected ProfessionalHolder createNewHolder() {
    return new ProfessionalHolder();
  }

  @Override
  public void handlePostBind(ProfessionalItemModel.ProfessionalHolder object, int position) {
    // Runs after binding, so a bind that calls a setter changes the hash and is reported here with
    // the bind position.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder eachBindController,
      ProfessionalItemModel.ProfessionalHolder object, int position) {
    // Catches changes made after addTo but before binding, such as a setter called on a model that
    // was already added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ProfessionalItemModel hide() {
    super.hide();
    return this;
  }

  @Override
  public ProfessionalItemModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfessionalItemModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ProfessionalItemModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ProfessionalItemModel id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ProfessionalItemModel id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public ProfessionalItemModel id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public ProfessionalItemModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ProfessionalItemModel.ProfessionalHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public String toString() {
    return "BelreDorListModelController_{"
        + "professional=" + professional
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ProfessionalHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public ProfessionalItemModel setProfessional(Professional professional) {
    onMutation();
    this.professional = professional;
    return this;
  }

  @Override
  public ProfessionalItemModel reset() {
    // Clearing professional and the listener first leaves nothing from an earlier use when
    // super.reset restores the base state.
    this.professional = null;
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public ProfessionalItemModel show() {
    super.show();
    return this;
  }

  @Override
  public ProfessionalItemModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ProfessionalItemModel spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }
}
