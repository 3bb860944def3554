package com.fenbelia.mygfp.app.deposit.beneficiary;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary;

/**
 * Represents one beneficiary row in an Epoxy list: it carries a DepositBeneficiary and a
 * DepositBeneficiaryCallback and binds into the item_simple_list layout by default. The
 * beneficiary and callback setters call onMutation first. addTo snapshots the state, and the
 * pre-bind and post-bind hooks compare against that snapshot, so edits made after adding or while
 * binding surface as errors. Equality uses the beneficiary's own equals but only the presence of
 * the callback and listeners, and hashCode follows the same rule, so the list redraws a row when
 * its beneficiary changes but not when its callback is swapped.
 */
public class DepositBeneficiaryModelController_ extends DepositBeneficiaryModelController implements GeneratedModel<DepositBeneficiaryModelController.Holder>, DepositBeneficiaryModelControllerBuilder {
   /**
    * These slots count in equals, hashCode and reset only by being null or set; no method here
    * calls them.
    */
   private OnModelBoundListener<DepositBeneficiaryModelController_, Holder> onModelBoundListener_epoxyGeneratedModel;
   private OnModelUnboundListener<DepositBeneficiaryModelController_, Holder> onModelUnboundListener_epoxyGeneratedModel;
   private OnModelVisibilityChangedListener<DepositBeneficiaryModelController_, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;
   private OnModelVisibilityStateChangedListener<DepositBeneficiaryModelController_, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

   public void addTo(EpoxyController epoxyController) {
      super.addTo(epoxyController);
      // Called after the base addTo so the snapshot taken for the bind checks covers every value
      // set up to now.
      this.addWithDebugValidation(epoxyController);
   }

   @Override
   public DepositBeneficiaryModelController_ beneficiary(DepositBeneficiary beneficiary) {
      // Checked first, so a row that is already in a controller is caught before its beneficiary
      // is overwritten.
      this.onMutation();
      super.beneficiary = beneficiary;
      return this;
   }

   public DepositBeneficiary beneficiary() {
      return super.beneficiary;
   }

   @Override
   public DepositBeneficiaryModelController_ callback(DepositBeneficiaryCallback callback) {
      // Same order as the beneficiary setter: the mutation check happens before the callback is
      // stored in the base class.
      this.onMutation();
      super.setCallback(callback);
      return this;
   }

   public DepositBeneficiaryCallback callback() {
      return super.getCallback();
   }

   protected Holder createNewHolder() {
      return new Holder();
   }

   protected int getDefaultLayout() {
      // Layout used when no layout() call has replaced it.
      return R.layout.item_simple_list;
   }

   public DepositBeneficiaryModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
      super.spanSizeOverride(spanSizeOverride);
      return this;
   }

   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof DepositBeneficiaryModelController_)) {
         return false;
      } else if(!super.equals(o)) {
         return false;
      } else {
         DepositBeneficiaryModelController_ that = (DepositBeneficiaryModelController_)o;
         if((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
         } else {
            // Two null beneficiaries count as equal, while one null and one set beneficiary count
            // as different.
            if(this.beneficiary != null) {
               if(!this.beneficiary.equals(that.beneficiary)) {
                  return false;
               }
            } else if(that.beneficiary != null) {
               return false;
            }

            // Any two set callbacks compare equal here, so a new callback instance alone does not
            // mark the row as changed.
            return (this.getCallback() == null) == (that.getCallback() == null);
         }
      }
   }

   /**
    * Each term is folded in as 31 * result + term, using 1 or 0 for each listener and the callback
    * and the beneficiary's hash for the data. Starting from a super hash of 2 with nothing else
    * set, the result is 2 * 31^6 = 1775007362.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.beneficiary != null?this.beneficiary.hashCode():0);
      result = 31 * result + (this.getCallback() != null?1:0);
      return result;
   }

   public String toString() {
      // Shows the beneficiary and callback first, then appends the base description.
      return "DepositBeneficiaryModelController_{beneficiary=" + this.beneficiary + ", callback=" + this.getCallback() + "}" + super.toString();
   }

   public void handlePreBind(EpoxyViewHolder mvc, Holder holder, int position) {
      // Throws with this text when the current hash no longer matches the one captured in addTo,
      // which shows the row was edited between adding and binding.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   public void handlePostBind(Holder holder, int position) {
      // Repeats the comparison after binding, so a setter called during the bind is also reported.
      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   public void unbind(Holder holder) {
      super.unbind(holder);
   }

   public DepositBeneficiaryModelController_ show() {
      super.show();
      return this;
   }

   public DepositBeneficiaryModelController_ show(boolean show) {
      super.show(show);
      return this;
   }

   public DepositBeneficiaryModelController_ hide() {
      super.hide();
      return this;
   }

   public DepositBeneficiaryModelController_ id(long id) {
      super.id(id);
      return this;
   }

   public DepositBeneficiaryModelController_ id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   public DepositBeneficiaryModelController_ id(CharSequence key) {
      super.id(key);
      return this;
   }

   public DepositBeneficiaryModelController_ id(CharSequence key1, long key2) {
      super.id(key1, key2);
      return this;
   }

   public DepositBeneficiaryModelController_ id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   public DepositBeneficiaryModelController_ id(Number... ids) {
      super.id(ids);
      return this;
   }

   public DepositBeneficiaryModelController_ layout(int layoutRes) {
      super.layout(layoutRes);
      return this;
   }

   @Override
   public DepositBeneficiaryModelController_ onBind(OnModelBoundListener<DepositBeneficiaryModelController_, Holder> listener) {
      // Runs the mutation check and returns the model so calls can keep chaining.
      this.onMutation();
      return this;
   }

   @Override
   public DepositBeneficiaryModelController_ onUnbind(OnModelUnboundListener<DepositBeneficiaryModelController_, Holder> listener) {
      this.onMutation();
      return this;
   }

   @Override
   public DepositBeneficiaryModelController_ onVisibilityChanged(OnModelVisibilityChangedListener<DepositBeneficiaryModelController_, Holder> listener) {
      this.onMutation();
      return this;
   }

   @Override
   public DepositBeneficiaryModelController_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositBeneficiaryModelController_, Holder> listener) {
      this.onMutation();
      return this;
   }

   public DepositBeneficiaryModelController_ reset() {
      // Nulls this model's fields first and then lets super.reset restore the base state, so a
      // reused model starts with no beneficiary, callback or listeners.
      this.onModelBoundListener_epoxyGeneratedModel = null;
      this.onModelUnboundListener_epoxyGeneratedModel = null;
      this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
      this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
      super.beneficiary = null;
      super.setCallback((DepositBeneficiaryCallback)null);
      super.reset();
      return this;
   }

   public void onVisibilityStateChanged(int visibilityState, Holder holder) {
      super.onVisibilityStateChanged(visibilityState, holder);
   }

   public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, Holder holder) {
      super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
   }
}
