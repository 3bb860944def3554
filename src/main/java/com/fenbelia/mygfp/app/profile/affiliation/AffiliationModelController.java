/*
 * Models one affiliation document row for an Epoxy list, holding a single Affiliation drawn with
 * the item_affiliation_document layout. setAffiliation2 is the data setter and calls onMutation
 * before writing; reset clears the value without that check. addTo records the row's state, and
 * the bind hooks compare hashCode against it, so the affiliation has to be set before the row is
 * added. All fluent overrides return this.
 */
package com.fenbelia.mygfp.app.profile.affiliation;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.affiliation.Affiliation;

public class AffiliationModelController extends AffiliationModel implements GeneratedModel<AffiliationModel.AffiliationHolder> {

  /**
   * {@inheritDoc}
   */
  @Override
  public void addTo(EpoxyController controller) {
    // The parent adds the row; addWithDebugValidation then captures the state the later bind
    // checks compare with.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Calls onMutation before the parent setter, so a change to a row already added is caught while
   * the old value is still held.
   */
  public AffiliationModelController setAffiliation2(Affiliation affiliation) {
    onMutation();
    super.setAffiliation(affiliation);
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AffiliationModelController)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    AffiliationModelController that = (AffiliationModelController) o;
    if (getAffiliation() != null ? !getAffiliation().equals(that.getAffiliation())
        : that.getAffiliation() != null) {
      return false;
    }
    return true;
  }

  @Override
  protected AffiliationModel.AffiliationHolder createNewHolder() {
    return new AffiliationModel.AffiliationHolder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePostBind(AffiliationModel.AffiliationHolder object, int position) {
    // Called once bind finishes; throws with the position if the hash differs from the one
    // recorded at add time.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  protected int getDefaultLayout() {
    // Used unless layout(int) sets another resource.
    return R.layout.item_affiliation_document;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final AffiliationModel.AffiliationHolder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getAffiliation() != null ? getAffiliation().hashCode() : 0);
    return result;
  }

  @Override
  public AffiliationModelController hide() {
    super.hide();
    return this;
  }

  @Override
  public AffiliationModelController id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public AffiliationModelController id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public AffiliationModelController id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public AffiliationModelController id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public AffiliationModelController id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public AffiliationModelController id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public AffiliationModelController layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, AffiliationModel.AffiliationHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, AffiliationModel.AffiliationHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public AffiliationModelController reset() {
    // Writes null straight through the parent setter, so clearing does not trigger onMutation.
    super.setAffiliation(null);
    super.reset();
    return this;
  }

  @Override
  public AffiliationModelController show() {
    super.show();
    return this;
  }

  @Override
  public AffiliationModelController show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public AffiliationModelController spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public void unbind(AffiliationModel.AffiliationHolder holder) {
    super.unbind(holder);
  }

  @Override
  public String toString() {
    // Shows the affiliation and then the parent's string.
    return "AffiliationModelController_{"
        + "affiliation=" + getAffiliation()
        +"}"
        + super.toString();
  }
}
