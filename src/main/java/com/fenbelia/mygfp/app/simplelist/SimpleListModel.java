/*
 * Epoxy list model for one simple-list row that holds a SimpleListVo and a SimpleListCallback and
 * inflates item_simple_list into a SimpleListItemModel.Holder. Each setter returns this for
 * chaining, and the simpleVo and callback setters call onMutation first. addTo captures the
 * model's state, and the pre-bind and post-bind hooks recheck it against the current hashCode. The
 * callback counts in equals and hashCode only by whether it is set, so replacing one non-null
 * callback with another keeps the model equal and passes those checks.
 */
package com.fenbelia.mygfp.app.simplelist;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;

public class SimpleListModel extends SimpleListItemModel
    implements GeneratedModel<SimpleListItemModel.Holder> {

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // Captures the state that validateStateHasNotChangedSinceAdded compares against after
    // super.addTo has registered the model.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SimpleListModel)) return false;
    if (!super.equals(o)) return false;
    SimpleListModel that = (SimpleListModel) o;
    // Null-safe comparison: two null simpleVo values are equal, otherwise SimpleListVo.equals
    // decides.
    if (simpleVo != null ? !simpleVo.equals(that.simpleVo) : that.simpleVo != null) return false;
    // Only null-ness is compared. Models with two different non-null callbacks are equal, but a
    // model with a callback and one without are not.
    if ((getCallback() == null) != (that.getCallback() == null)) return false;
    return true;
  }

  @Override
  public void unbind(SimpleListItemModel.Holder holder) {
    super.unbind(holder);
  }

  /**
   * onMutation precedes the write so a callback set after the model was added can be flagged.
   */
  public SimpleListModel callback(SimpleListCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (simpleVo != null ? simpleVo.hashCode() : 0);
    // Adds 1 for a set callback and 0 for none, matching equals. With parent hash h = 1, a null
    // simpleVo and a callback set, the steps give 31, 961, 29791, 923521, 28629151, then
    // 28629151·31 + 1 = 887503682.
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  protected SimpleListItemModel.Holder createNewHolder() {
    return new SimpleListItemModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_simple_list;
  }

  @Override
  public void handlePostBind(final SimpleListItemModel.Holder object, int position) {
    // Fails if bind changed simpleVo or whether a callback is set, because those are the only
    // fields this class adds to hashCode.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder controller, final SimpleListItemModel.Holder object,
      int position) {
    // Same hash comparison, covering changes made between addTo and the start of binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public SimpleListModel hide() {
    super.hide();
    return this;
  }

  @Override
  public SimpleListModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SimpleListModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SimpleListModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SimpleListModel id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SimpleListModel id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SimpleListModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SimpleListModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SimpleListItemModel.Holder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public String toString() {
    // Prints the callback's own toString, so the text can differ between models that equals treats
    // as the same.
    return "SimpleListModelController_{"
        + "simpleVo=" + simpleVo
        + ", " + "callback=" + getCallback()
        + "}"
        + super.toString();
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, SimpleListItemModel.Holder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public SimpleListModel reset() {
    // Both fields are cleared before super.reset, and the callback goes through super.setCallback,
    // so this clearing skips onMutation.
    simpleVo = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public SimpleListModel show() {
    super.show();
    return this;
  }

  @Override
  public SimpleListModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SimpleListModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * Stores the reference as given, after onMutation has checked that the model may still change.
   */
  public SimpleListModel simpleVo(final SimpleListVo simpleVo) {
    onMutation();
    this.simpleVo = simpleVo;
    return this;
  }
}
