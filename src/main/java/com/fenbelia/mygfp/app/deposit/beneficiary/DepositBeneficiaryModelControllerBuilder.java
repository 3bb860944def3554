/*
 * Lists the chained calls that configure a beneficiary row model before it goes into an Epoxy
 * controller: the beneficiary data, a row callback, an id, a layout, bind and visibility listeners
 * and a span-size override. Each call returns the builder, so a row is set up in one expression.
 * DepositBeneficiaryModelController_ implements this interface and returns itself from each call.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary;

public interface DepositBeneficiaryModelControllerBuilder {
   DepositBeneficiaryModelControllerBuilder beneficiary(DepositBeneficiary beneficiary);

   DepositBeneficiaryModelControllerBuilder callback(DepositBeneficiaryCallback callback);

   /**
    * Each id variant feeds Epoxy's id logic, which folds longs, character keys or several numbers
    * into the single long id that keeps a row stable between builds.
    */
   DepositBeneficiaryModelControllerBuilder id(long id);

   DepositBeneficiaryModelControllerBuilder id(long id1, long id2);

   DepositBeneficiaryModelControllerBuilder id(CharSequence key);

   DepositBeneficiaryModelControllerBuilder id(CharSequence key1, long key2);

   DepositBeneficiaryModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

   DepositBeneficiaryModelControllerBuilder id(Number... ids);

   DepositBeneficiaryModelControllerBuilder layout(int layoutRes);

   DepositBeneficiaryModelControllerBuilder onBind(OnModelBoundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

   DepositBeneficiaryModelControllerBuilder onUnbind(OnModelUnboundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

   DepositBeneficiaryModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

   DepositBeneficiaryModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

   DepositBeneficiaryModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
