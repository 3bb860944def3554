/*
 * Describes one item_pro_finder row holding a BelreDor in vo and a BelreDorCallback stored as the
 * listener of BelreDorItemModel. Callers chain vo, setCallback and the id and visibility setters,
 * each returning this, and then addTo hands the model to an EpoxyController.
 * addWithDebugValidation keeps the model's state at that moment, and handlePreBind and
 * handlePostBind check it again. So the model must be fully set before it is added, and equals and
 * hashCode must cover everything a setter can change.
 */
package com.fenbelia.mygfp.app.belredor;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.belredor.vo.BelreDor;

public class BelreDorModelController extends BelreDorItemModel implements GeneratedModel<BelreDorItemModel.BelreDorHolder> {

  @Override
  public BelreDorModelController spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  public BelreDorModelController vo(BelreDor vo) {
    // onMutation runs before the write so that changing a model already added to a controller is
    // checked before vo is overwritten.
    onMutation();
    this.vo = vo;
    return this;
  }

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // From here on, any setter that changes hashCode is reported at bind time by handlePreBind or
    // handlePostBind, along with the item's position.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BelreDorModelController)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BelreDorModelController that = (BelreDorModelController) o;
    // vo is compared by value, with null equal to null. The listener below counts only by
    // presence, so swapping one non-null callback for another leaves the two models equal.
    if (vo != null ? !vo.equals(that.vo) : that.vo != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_pro_finder;
  }

  @Override
  public int hashCode() {
    // Each 31 * result + 0 step only multiplies by 31, so a parent hash of 1 becomes 923521 after
    // the four steps, before vo's hash is folded in. The listener adds just 1 or 0, matching
    // equals, and int arithmetic wraps on overflow.
    int result = super.hashCode();
    // four empty slots ahead of the attributes
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (vo != null ? vo.hashCode() : 0);
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public void unbind(BelreDorItemModel.BelreDorHolder object) {
    super.unbind(object);
  }

  public BelreDorModelController setCallback(BelreDorCallback callback) {
    onMutation();
    super.setListener(callback);
    return this;
  }

  @Override
  protected BelreDorHolder createNewHolder() {
    return new BelreDorHolder();
  }

  @Override
  public void handlePostBind(BelreDorItemModel.BelreDorHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder eachBindController,
      BelreDorItemModel.BelreDorHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public BelreDorModelController hide() {
    super.hide();
    return this;
  }

  @Override
  public BelreDorModelController id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public BelreDorModelController id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BelreDorModelController id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BelreDorModelController id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public BelreDorModelController id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public BelreDorModelController id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public String toString() {
    return "BelreDorModelController_{"
        + "vo=" + vo
        + ", callback=" + getListener()
        + "}"
        + super.toString();
  }

  @Override
  public BelreDorModelController layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BelreDorItemModel.BelreDorHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, BelreDorItemModel.BelreDorHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public BelreDorModelController reset() {
    // vo and the listener are cleared before super.reset, so the model returns with no value and
    // no callback from an earlier use.
    this.vo = null;
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public BelreDorModelController show() {
    super.show();
    return this;
  }

  @Override
  public BelreDorModelController show(boolean show) {
    super.show(show);
    return this;
  }
}
