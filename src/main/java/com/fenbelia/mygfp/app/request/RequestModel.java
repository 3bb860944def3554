/*
 * Epoxy list model for one request row that holds a RequestVo and a RequestCallback and inflates
 * item_request_list into a RequestItemModel.Holder. The vo and callback setters call onMutation
 * before writing, and every setter returns this so calls can be chained. addTo captures the
 * model's state through addWithDebugValidation so the pre-bind and post-bind checks can compare
 * against it. Only vo takes part in equals and hashCode, so neither the list diff nor those checks
 * see which callback is set.
 */
package com.fenbelia.mygfp.app.request;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import app.request.RequestVo;

public class RequestModel extends RequestItemModel
    implements GeneratedModel<RequestItemModel.Holder> {

  @Override
  public void addTo(EpoxyController modelCollector) {
    super.addTo(modelCollector);
    // Runs after super.addTo so the state it records for validateStateHasNotChangedSinceAdded is
    // taken once the model is registered with the controller.
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RequestModel)) return false;
    // The parent's fields are compared first, and a mismatch there ends the check before vo is
    // looked at.
    if (!super.equals(o)) return false;
    RequestModel that = (RequestModel) o;
    // Two null vo values count as equal; otherwise RequestVo.equals decides.
    if (vo != null ? !vo.equals(that.vo) : that.vo != null) return false;
    // The callback is read here but not compared, so models that differ only in callback are
    // equal.
    getCallback();
    that.getCallback();
    return true;
  }

  @Override
  public void unbind(RequestItemModel.Holder holder) {
    super.unbind(holder);
  }

  /**
   * onMutation runs before the write, so Epoxy's mutation check can flag a callback set after the
   * model was added.
   */
  public RequestModel callback(RequestCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  @Override
  public int hashCode() {
    // Each +0 slot only multiplies by 31, and the callback adds nothing. With parent hash h = 1
    // and a null vo the steps give 31, 961, 29791, 923521, 28629151 and 887503681, and larger
    // values wrap under int overflow.
    int result = super.hashCode();
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (vo != null ? vo.hashCode() : 0);
    getCallback();
    result = 31 * result + 0;
    return result;
  }

  @Override
  protected RequestItemModel.Holder createNewHolder() {
    return new RequestItemModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_request_list;
  }

  @Override
  public void handlePostBind(final RequestItemModel.Holder object, int position) {
    // Compares the current hash with the one captured in addTo, so a setter called during bind
    // that changes vo fails here.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder controller, final RequestItemModel.Holder object,
      int position) {
    // Only changes that alter hashCode are caught, so swapping the callback after adding passes
    // while changing vo does not.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public RequestModel hide() {
    super.hide();
    return this;
  }

  @Override
  public RequestModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RequestModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RequestModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RequestModel id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public RequestModel id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public RequestModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RequestModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, RequestItemModel.Holder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public String toString() {
    // String.valueOf turns a null vo into the text null instead of throwing.
    String voText = String.valueOf(vo);
    getCallback();
    return "RequestModelController_{"
        + "vo=" + voText
        + ", " + "callback=" + null
        + "}"
        + super.toString();
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, RequestItemModel.Holder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public RequestModel reset() {
    // The callback is cleared through super.setCallback rather than callback(), so this clearing
    // skips onMutation.
    vo = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public RequestModel show() {
    super.show();
    return this;
  }

  @Override
  public RequestModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RequestModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * The vo reference is stored as given, after onMutation has checked that the model may still
   * change.
   */
  public RequestModel vo(final RequestVo vo) {
    onMutation();
    this.vo = vo;
    return this;
  }
}
