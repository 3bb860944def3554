/*
 * Models one insured person's row for an Epoxy list, holding a single InsuredViewModel and drawn
 * with the item_profile layout. setUser is the only data setter; it calls onMutation and writes
 * through the parent's updateUser. addTo records the row's state for debug validation, and
 * handlePreBind and handlePostBind fail if hashCode later differs, so the user must be set before
 * the row is added. The fluent overrides return this for chaining.
 */
package com.fenbelia.mygfp.app.profile;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel;

public class InsuredModelController extends InsuredInfoEpoxyModel implements GeneratedModel<InsuredInfoEpoxyModel.InsuredInfoHolder> {

  /**
   * {@inheritDoc}
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected InsuredInfoEpoxyModel.InsuredInfoHolder createNewHolder() {
    return new InsuredInfoEpoxyModel.InsuredInfoHolder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePostBind(InsuredInfoEpoxyModel.InsuredInfoHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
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
    if (!(o instanceof InsuredModelController)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InsuredModelController that = (InsuredModelController) o;
    if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final InsuredInfoEpoxyModel.InsuredInfoHolder object,
      final int position) {
    // Fails if the model changed between being added and this bind, for example when setUser is
    // called on a row already in the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InsuredModelController hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_profile;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InsuredModelController id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
    return result;
  }

  @Override
  public InsuredModelController id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public InsuredModelController id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InsuredModelController id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public InsuredModelController id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public InsuredModelController id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public InsuredModelController layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, InsuredInfoEpoxyModel.InsuredInfoHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, InsuredInfoEpoxyModel.InsuredInfoHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public InsuredModelController reset() {
    super.updateUser(null);
    super.reset();
    return this;
  }

  @Override
  public InsuredModelController show() {
    super.show();
    return this;
  }

  @Override
  public InsuredModelController show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InsuredModelController spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public String toString() {
    // Lists the user first, then appends the parent's own string.
    return "InsuredModelController_{"
        + "user=" + getUser()
        +"}"
        + super.toString();
  }

  @Override
  public void unbind(InsuredInfoEpoxyModel.InsuredInfoHolder holder) {
    super.unbind(holder);
  }

  /**
   * The public setter is named setUser while the parent method is updateUser; onMutation must come
   * first so the check sees the unchanged model.
   */
  public InsuredModelController setUser(InsuredViewModel user) {
    onMutation();
    super.updateUser(user);
    return this;
  }
}
