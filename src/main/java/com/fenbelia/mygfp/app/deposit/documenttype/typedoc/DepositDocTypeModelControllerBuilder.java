package com.fenbelia.mygfp.app.deposit.documenttype.typedoc;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.form.TypeDoc;

/**
 * Builder for the generated {@link DepositDocTypeModelController_} model.
 */
public interface DepositDocTypeModelControllerBuilder {
  /**
   * Id
   *
   * @param id the value for id
   */
  DepositDocTypeModelControllerBuilder id(long id);

  /**
   * Id
   *
   * @param ids the values the id is built from
   */
  DepositDocTypeModelControllerBuilder id(Number... ids);

  /**
   * Id
   *
   * @param id1 the first value for id
   * @param id2 the second value for id
   */
  DepositDocTypeModelControllerBuilder id(long id1, long id2);

  /**
   * Id
   *
   * @param key the key the id is built from
   */
  DepositDocTypeModelControllerBuilder id(CharSequence key);

  /**
   * Id
   *
   * @param key the key the id is built from
   * @param id the value combined with the key
   */
  DepositDocTypeModelControllerBuilder id(CharSequence key, long id);

  /**
   * Id
   *
   * @param key the first key the id is built from
   * @param otherKeys further keys the id is built from
   */
  DepositDocTypeModelControllerBuilder id(CharSequence key,
      CharSequence... otherKeys);

  /**
   * Layout
   *
   * @param layoutRes the value for layout
   */
  DepositDocTypeModelControllerBuilder layout(int layoutRes);

  /**
   * SpanSizeOverride
   *
   * @param spanSizeOverride the value for spanSizeOverride
   */
  DepositDocTypeModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * TypeDoc
   *
   * @param typeDoc the value for typeDoc
   */
  DepositDocTypeModelControllerBuilder typeDoc(TypeDoc typeDoc);

  /**
   * Callback
   *
   * @param callback the value for callback
   */
  DepositDocTypeModelControllerBuilder callback(DepositCommonDocumentTypeCallback callback);

  /**
   * Listener for when this model is bound to an item in the view.
   */
  DepositDocTypeModelControllerBuilder onBind(
      OnModelBoundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> listener);

  /**
   * Listener for when this model is unbound from an item in the view.
   */
  DepositDocTypeModelControllerBuilder onUnbind(
      OnModelUnboundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> modelUnboundListener);

  /**
   * Listener for when the visibility of this model changes.
   */
  DepositDocTypeModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> modelVisibilityChangedListener);

  /**
   * Listener for when the visibility state of this model changes.
   */
  DepositDocTypeModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> modelVisibilityStateChangedListener);
}
