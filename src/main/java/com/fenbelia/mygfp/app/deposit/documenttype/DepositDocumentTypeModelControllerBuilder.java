package com.fenbelia.mygfp.app.deposit.documenttype;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.form.DocumentType;

/**
 * Builder for the generated {@link DepositDocumentTypeModelController_} model.
 */
public interface DepositDocumentTypeModelControllerBuilder {
  /**
   * Id
   *
   * @param id the value for id
   */
  DepositDocumentTypeModelControllerBuilder id(long id);

  /**
   * Id
   *
   * @param ids the values the id is built from
   */
  DepositDocumentTypeModelControllerBuilder id(Number... ids);

  /**
   * Id
   *
   * @param id1 the first value for id
   * @param id2 the second value for id
   */
  DepositDocumentTypeModelControllerBuilder id(long id1, long id2);

  /**
   * Id
   *
   * @param key the key the id is built from
   */
  DepositDocumentTypeModelControllerBuilder id(CharSequence key);

  /**
   * Id
   *
   * @param key the key the id is built from
   * @param id the value combined with the key
   */
  DepositDocumentTypeModelControllerBuilder id(CharSequence key, long id);

  /**
   * Id
   *
   * @param key the first key the id is built from
   * @param otherKeys further keys the id is built from
   */
  DepositDocumentTypeModelControllerBuilder id(CharSequence key,
      CharSequence... otherKeys);

  /**
   * Layout
   *
   * @param layoutRes the value for layout
   */
  DepositDocumentTypeModelControllerBuilder layout(int layoutRes);

  /**
   * SpanSizeOverride
   *
   * @param spanSizeOverride the value for spanSizeOverride
   */
  DepositDocumentTypeModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * DocumentType
   *
   * @param documentType the value for documentType
   */
  DepositDocumentTypeModelControllerBuilder documentType(DocumentType documentType);

  /**
   * Callback
   *
   * @param callback the value for callback
   */
  DepositDocumentTypeModelControllerBuilder callback(DepositDocumentTypeCallback callback);

  /**
   * Listener for when this model is bound to an item in the view.
   */
  DepositDocumentTypeModelControllerBuilder onBind(
      OnModelBoundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> listener);

  /**
   * Listener for when this model is unbound from an item in the view.
   */
  DepositDocumentTypeModelControllerBuilder onUnbind(
      OnModelUnboundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> modelUnboundListener);

  /**
   * Listener for when the visibility of this model changes.
   */
  DepositDocumentTypeModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> modelVisibilityChangedListener);

  /**
   * Listener for when the visibility state of this model changes.
   */
  DepositDocumentTypeModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> modelVisibilityStateChangedListener);
}
