/*
 * Declares the chained setup calls for a deposit list item model: a deposit form, a callback, an
 * id, a layout, bind and visibility listeners and a span-size override. Every method returns the
 * builder type, so calls can be strung together before the model is added to a controller.
 * DepositModelController_ implements it and narrows each return type to itself.
 */
package com.fenbelia.mygfp.app.deposit;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper;

public interface DepositModelControllerBuilder {
   DepositModelControllerBuilder depositForm(DepositFormWrapper depositForm);

   DepositModelControllerBuilder callback(DepositCallback callback);

   /**
    * The id overloads all end in Epoxy's id handling, which turns numbers or character keys into
    * one long id that tells items apart across rebuilds.
    */
   DepositModelControllerBuilder id(long id);

   DepositModelControllerBuilder id(long id1, long id2);

   DepositModelControllerBuilder id(CharSequence key);

   DepositModelControllerBuilder id(CharSequence key1, long key2);

   DepositModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

   DepositModelControllerBuilder id(Number... ids);

   DepositModelControllerBuilder layout(int layoutRes);

   DepositModelControllerBuilder onBind(OnModelBoundListener<DepositModelController_, DepositModelController.Holder> listener);

   DepositModelControllerBuilder onUnbind(OnModelUnboundListener<DepositModelController_, DepositModelController.Holder> listener);

   DepositModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DepositModelController_, DepositModelController.Holder> listener);

   DepositModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositModelController_, DepositModelController.Holder> listener);

   DepositModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
