/*
 * Holds one deposit list item for an Epoxy controller: a deposit form and a callback, bound into
 * the item_deposit_list layout unless another layout is set. The setters call onMutation before
 * writing. addTo records the model's state, and handlePreBind and handlePostBind check that state
 * again, so a change made after adding or during binding is reported with a message. equals and
 * hashCode compare the form by value but the callback and listeners only by whether they are set,
 * and this decides when the controller treats two builds of the item as the same.
 */
package com.fenbelia.mygfp.app.deposit;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper;

public class DepositModelController_ extends DepositModelController implements GeneratedModel<DepositModelController.Holder>, DepositModelControllerBuilder {
   /**
    * Listener slots that equals and hashCode read and reset clears; those methods look only at
    * whether each slot is set.
    */
   private OnModelBoundListener<DepositModelController_, Holder> onModelBoundListener_epoxyGeneratedModel;
   private OnModelUnboundListener<DepositModelController_, Holder> onModelUnboundListener_epoxyGeneratedModel;
   private OnModelVisibilityChangedListener<DepositModelController_, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;
   private OnModelVisibilityStateChangedListener<DepositModelController_, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

   public void addTo(EpoxyController epoxyController) {
      super.addTo(epoxyController);
      // Records the model's hash at this point so that handlePreBind and handlePostBind can detect
      // later changes.
      this.addWithDebugValidation(epoxyController);
   }

   @Override
   public DepositModelController_ depositForm(DepositFormWrapper depositForm) {
      // onMutation runs before the write, so a model already added to a controller is flagged
      // before its form changes.
      this.onMutation();
      super.depositForm = depositForm;
      return this;
   }

   public DepositFormWrapper depositForm() {
      return super.depositForm;
   }

   @Override
   public DepositModelController_ callback(DepositCallback callback) {
      this.onMutation();
      super.setCallback(callback);
      return this;
   }

   public DepositCallback callback() {
      return super.getCallback();
   }

   protected Holder createNewHolder() {
      return new Holder();
   }

   protected int getDefaultLayout() {
      // Used when layout() was never called on this model.
      return R.layout.item_deposit_list;
   }

   public DepositModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
      super.spanSizeOverride(spanSizeOverride);
      return this;
   }

   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof DepositModelController_)) {
         return false;
      } else if(!super.equals(o)) {
         return false;
      } else {
         DepositModelController_ that = (DepositModelController_)o;
         if((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
         } else {
            // Null-safe value comparison: two null forms match, but a null form and a set form do
            // not.
            if(this.depositForm != null) {
               if(!this.depositForm.equals(that.depositForm)) {
                  return false;
               }
            } else if(that.depositForm != null) {
               return false;
            }

            // Only whether a callback is set counts, so replacing one callback with another keeps
            // the models equal and the item is not seen as changed.
            return (this.getCallback() == null) == (that.getCallback() == null);
         }
      }
   }

   /**
    * Mirrors equals. Each listener and the callback add 1 or 0, the form adds its own hash, and
    * each step is 31 * result + term. With a super hash of 1, no listeners, no form and a callback
    * set, the result is 31^6 + 1 = 887503682.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.depositForm != null?this.depositForm.hashCode():0);
      result = 31 * result + (this.getCallback() != null?1:0);
      return result;
   }

   public String toString() {
      // Lists the form and the callback ahead of the base class text.
      return "DepositModelController_{depositForm=" + this.depositForm + ", callback=" + this.getCallback() + "}" + super.toString();
   }

   public void handlePreBind(EpoxyViewHolder mvc, Holder holder, int position) {
      // Fails with this message if the hash differs from the one recorded in addTo, meaning
      // something was set between adding and binding.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   public void handlePostBind(Holder holder, int position) {
      // Runs the same check after binding, which catches setter calls made from inside the bind.
      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   public void unbind(Holder holder) {
      super.unbind(holder);
   }

   public DepositModelController_ show() {
      super.show();
      return this;
   }

   public DepositModelController_ show(boolean show) {
      super.show(show);
      return this;
   }

   public DepositModelController_ hide() {
      super.hide();
      return this;
   }

   public DepositModelController_ id(long id) {
      super.id(id);
      return this;
   }

   public DepositModelController_ id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   public DepositModelController_ id(CharSequence key) {
      super.id(key);
      return this;
   }

   public DepositModelController_ id(CharSequence key1, long key2) {
      super.id(key1, key2);
      return this;
   }

   public DepositModelController_ id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   public DepositModelController_ id(Number... ids) {
      super.id(ids);
      return this;
   }

   public DepositModelController_ layout(int layoutRes) {
      super.layout(layoutRes);
      return this;
   }

   @Override
   public DepositModelController_ onBind(OnModelBoundListener<DepositModelController_, Holder> listener) {
      // Calls onMutation like the other setters, then returns this for chaining.
      this.onMutation();
      return this;
   }

   @Override
   public DepositModelController_ onUnbind(OnModelUnboundListener<DepositModelController_, Holder> listener) {
      this.onMutation();
      return this;
   }

   @Override
   public DepositModelController_ onVisibilityChanged(OnModelVisibilityChangedListener<DepositModelController_, Holder> listener) {
      this.onMutation();
      return this;
   }

   @Override
   public DepositModelController_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositModelController_, Holder> listener) {
      this.onMutation();
      return this;
   }

   public DepositModelController_ reset() {
      // Clears this model's own fields before super.reset clears the base state, which leaves the
      // model unset and ready for reuse.
      this.onModelBoundListener_epoxyGeneratedModel = null;
      this.onModelUnboundListener_epoxyGeneratedModel = null;
      this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
      this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
      super.depositForm = null;
      super.setCallback((DepositCallback)null);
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
