/*
 * Describes one row of a document-type list shown through Epoxy: it carries a DocumentType and a
 * DepositDocumentTypeCallback, inflates item_simple_list unless told otherwise, and leaves binding
 * to the parent DepositDocumentTypeModelController. Callers chain the fluent setters while
 * building a controller's models, then addTo registers the model with that controller. From then
 * on, each setter goes through onMutation, and the pre- and post-bind hooks check that the model's
 * state has not changed; that check relies on hashCode and equals agreeing. reset clears the row's
 * values so the object can be configured again.
 */
package com.fenbelia.mygfp.app.deposit.documenttype;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.form.DocumentType;

public class DepositDocumentTypeModelController_ extends DepositDocumentTypeModelController
    implements GeneratedModel<DepositDocumentTypeModelController.Holder>, DepositDocumentTypeModelControllerBuilder {
  private OnModelBoundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Each call returns a new, empty Holder, so one holder is never handed to two views by this
   * method.
   */
  @Override
  protected DepositDocumentTypeModelController.Holder createNewHolder() {
    return new DepositDocumentTypeModelController.Holder();
  }

  /**
   * This is the row layout used whenever no layout(int) call has set another one.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_simple_list;
  }

  /**
   * Runs before the parent's bind. If the model's state differs from what was recorded at addTo,
   * the check reports this message together with the adapter position.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DepositDocumentTypeModelController.Holder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Repeats the same check after binding, which catches a bind call that changed the model itself.
   */
  @Override
  public void handlePostBind(final DepositDocumentTypeModelController.Holder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(DepositDocumentTypeModelController.Holder object) {
    super.unbind(object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      DepositDocumentTypeModelController.Holder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DepositDocumentTypeModelController.Holder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * onMutation runs before the assignment so the base class can act on a change to a model already
   * added to a controller. It is called even when the new value equals the current one.
   */
  @Override
  public DepositDocumentTypeModelController_ documentType(DocumentType documentType) {
    onMutation();
    this.documentType = documentType;
    return this;
  }

  public DocumentType documentType() {
    return this.documentType;
  }

  /**
   * The callback lives in the parent and is set through setCallback, not a field here, so
   * callback(), hashCode, equals and toString all read it back through getCallback.
   */
  @Override
  public DepositDocumentTypeModelController_ callback(DepositDocumentTypeCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public DepositDocumentTypeCallback callback() {
    return getCallback();
  }

  @Override
  public DepositDocumentTypeModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ id(CharSequence key,
      CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ id(Number... value) {
    super.id(value);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ id(long value1, long value2) {
    super.id(value1, value2);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ onBind(
      OnModelBoundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> listener) {
    onMutation();
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ onUnbind(
      OnModelUnboundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> modelUnboundListener) {
    onMutation();
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> modelVisibilityStateChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public DepositDocumentTypeModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> modelVisibilityChangedListener) {
    onMutation();
    return this;
  }

  /**
   * Clears documentType and the callback before super.reset restores the base id, layout and
   * visibility state. Afterwards documentType() returns null.
   */
  @Override
  public DepositDocumentTypeModelController_ reset() {
    documentType = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  /**
   * Each term is folded in as result = 31 * result + term, and int overflow wraps silently.
   * Listeners and the callback add only 1 or 0 for present or absent; documentType adds its own
   * hashCode. Example: base hash h, no listeners, documentType null and a callback set gives
   * h·31^6 + 1.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (documentType != null ? documentType.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  /**
   * Mirrors hashCode term by term. After the base comparison, listeners and the callback are
   * compared only by whether they are null, so two models holding different non-null callbacks are
   * equal. documentType must match by its own equals, or both must be null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DepositDocumentTypeModelController_)) return false;
    if (!super.equals(o)) return false;
    DepositDocumentTypeModelController_ that = (DepositDocumentTypeModelController_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (documentType != null ? !documentType.equals(that.documentType) : that.documentType != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Prints documentType and the callback through their own toString, then appends the base
    // model's description.
    return "DepositDocumentTypeModelController_{" + "documentType=" + documentType + ", callback=" + getCallback() + "}" + super.toString();
  }

  /**
   * Adds the model to the controller first, then calls addWithDebugValidation, which records the
   * state that handlePreBind and handlePostBind compare against.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }
}
