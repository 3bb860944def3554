/*
 * Holds one SearchItem in vo and a BelreDorSearchCallback as the listener of
 * BelredorSearchItemModel, displayed through a BelredorSearchHolder. Callers chain vo, setCallback
 * and the id, layout and visibility setters, then addTo hands the model to an EpoxyController.
 * addWithDebugValidation keeps the state at that moment and both bind hooks check it again. The
 * model must therefore be fully set before it is added.
 */
package com.fenbelia.mygfp.app.belredor.search;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import app.search.SearchItem;

/**
 * Epoxy model for one item_belredor_search row. Its equals and hashCode cover vo and only whether
 * a listener is set.
 */
public class BelreDorSearchModelController extends BelredorSearchItemModel implements GeneratedModel<BelredorSearchItemModel.BelredorSearchHolder> {

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // After this call, any setter that changes the hash is reported by handlePreBind or
    // handlePostBind with the item's position.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BelreDorSearchModelController)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BelreDorSearchModelController that = (BelreDorSearchModelController) o;
    // vo uses its own equals, so two distinct SearchItem objects that compare equal make the
    // models equal as well.
    if (vo != null ? !vo.equals(that.vo) : that.vo != null) {
      return false;
    }
    // Only presence is compared, so replacing a set callback with another one does not make the
    // models differ.
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_belredor_search;
  }

  public BelreDorSearchModelController setCallback(
      BelreDorSearchCallback callback) {
    onMutation();
    super.setListener(callback);
    return this;
  }

  @Override
  public int hashCode() {
    // Starting from a parent hash h, the four zero steps give h * 923521 in wrapping int
    // arithmetic. vo's hash is added after one more multiply by 31, and the listener contributes 1
    // or 0.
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
  public void unbind(BelredorSearchItemModel.BelredorSearchHolder object) {
    super.unbind(object);
  }

  @Override
  protected BelredorSearchHolder createNewHolder() {
    return new BelredorSearchHolder();
  }

  @Override
  public void handlePostBind(BelredorSearchItemModel.BelredorSearchHolder object, int position) {
    // This hook and handlePreBind differ only in when they run and in their message, so a failure
    // shows whether the change came before binding or during it.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder eachBindController,
      BelredorSearchItemModel.BelredorSearchHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public BelreDorSearchModelController hide() {
    super.hide();
    return this;
  }

  @Override
  public BelreDorSearchModelController id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public BelreDorSearchModelController id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BelreDorSearchModelController id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BelreDorSearchModelController id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public BelreDorSearchModelController id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public BelreDorSearchModelController id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public BelreDorSearchModelController layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      BelredorSearchItemModel.BelredorSearchHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public String toString() {
    return "BelreDorSearchModelController_{"
        + "vo=" + vo
        + ", callback=" + getListener()
        + "}"
        + super.toString();
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      BelredorSearchItemModel.BelredorSearchHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public BelreDorSearchModelController reset() {
    // vo and the listener are cleared ahead of super.reset, leaving a model with no search item
    // and no callback.
    this.vo = null;
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public BelreDorSearchModelController show() {
    super.show();
    return this;
  }

  @Override
  public BelreDorSearchModelController show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public BelreDorSearchModelController spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  public BelreDorSearchModelController vo(SearchItem vo) {
    // Like setCallback, this calls onMutation before writing, so setting vo on a model already in
    // a controller is checked.
    onMutation();
    this.vo = vo;
    return this;
  }
}
