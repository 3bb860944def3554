/*
 * Models one row of a TypeDoc list for an Epoxy-built screen: the row holds a TypeDoc and a
 * DepositCommonDocumentTypeCallback, uses item_contact_theme as its default layout, and relies on
 * the parent DepositDocTypeModelController for binding. A controller builds the row through the
 * chained setters and then calls addTo. Once the row is added, setters report through onMutation,
 * and the bind hooks verify that nothing changed, comparing state through hashCode and equals.
 * reset empties the row for reuse.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.form.TypeDoc;

public class DepositDocTypeModelController_ extends DepositDocTypeModelController
    implements GeneratedModel<DepositDocTypeModelController.Holder>, DepositDocTypeModelControllerBuilder {
  private OnModelBoundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * A fresh Holder is created on every call; no holder instance is cached or reused here.
   */
  @Override
  protected DepositDocTypeModelController.Holder createNewHolder() {
    return new DepositDocTypeModelController.Holder();
  }

  /**
   * Returned as the layout resource unless layout(int) has supplied a different one.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_contact_theme;
  }

  /**
   * Before the parent binds, the base class compares the current state with the state recorded
   * when the row was added. A mismatch is reported with this message and the position.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DepositDocTypeModelController.Holder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The same comparison runs after binding, so a bind that alters the row is also caught.
   */
  @Override
  public void handlePostBind(final DepositDocTypeModelController.Holder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(DepositDocTypeModelController.Holder object) {
    super.unbind(object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DepositDocTypeModelController.Holder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DepositDocTypeModelController.Holder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * Calling onMutation first lets the base class respond to edits made after the row joined a
   * controller. It fires even if typeDoc is unchanged.
   */
  @Override
  public DepositDocTypeModelController_ typeDoc(TypeDoc typeDoc) {
    onMutation();
    this.typeDoc = typeDoc;
    return this;
  }

  public TypeDoc typeDoc() {
    return this.typeDoc;
  }

  /**
   * Stored through the parent's setCallback rather than a local field, so every read here goes
   * through getCallback.
   */
  @Override
  public DepositDocTypeModelController_ callback(DepositCommonDocumentTypeCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public DepositCommonDocumentTypeCallback callback() {
    return getCallback();
  }

  @Override
  public DepositDocTypeModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(CharSequence key,
      CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(Number... value) {
    super.id(value);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(long value1, long value2) {
    super.id(value1, value2);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public DepositDocTypeModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  public DepositDocTypeModelController_ onBind(
      OnModelBoundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> listener) {
    onMutation();
    return this;
  }

  @Override
  public DepositDocTypeModelController_ onUnbind(
      OnModelUnboundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> modelUnboundListener) {
    onMutation();
    return this;
  }

  @Override
  public DepositDocTypeModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> modelVisibilityStateChangedListener) {
    onMutation();
    return this;
  }

  @Override
  public DepositDocTypeModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> modelVisibilityChangedListener) {
    onMutation();
    return this;
  }

  /**
   * typeDoc and the callback are cleared first, then super.reset resets the base id, layout and
   * shown state. After this call typeDoc() yields null.
   */
  @Override
  public DepositDocTypeModelController_ reset() {
    typeDoc = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  /**
   * Builds the hash step by step as 31 * result + term, with silent int wraparound. Each listener
   * and the callback contribute 1 when set and 0 when absent, while typeDoc contributes its own
   * hashCode. For example, base hash h, all four listeners null, typeDoc with hash t and no
   * callback gives (h·31^4 + 0)·31^2 + t·31.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (typeDoc != null ? typeDoc.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  /**
   * Kept consistent with hashCode. Listeners and the callback count as equal whenever both are
   * null or both are non-null, regardless of which object they are. typeDoc is compared with its
   * own equals, and a null typeDoc matches only another null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DepositDocTypeModelController_)) return false;
    if (!super.equals(o)) return false;
    DepositDocTypeModelController_ that = (DepositDocTypeModelController_) o;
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
    if (typeDoc != null ? !typeDoc.equals(that.typeDoc) : that.typeDoc != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  /**
   * Shows typeDoc and the callback through their toString, followed by the base model's text.
   */
  @Override
  public String toString() {
    return "DepositDocTypeModelController_{" + "typeDoc=" + typeDoc + ", callback=" + getCallback() + "}" + super.toString();
  }

  /**
   * super.addTo places the row in the controller. addWithDebugValidation then sets up the state
   * that the two bind hooks check against.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }
}
