/*
 * Models one subscribed contract row for an Epoxy list, holding a single Contract drawn with the
 * item_subscribed_contract layout. setContract2 calls onMutation before storing, and reset clears
 * the contract without that check. addTo records the row's state, and handlePreBind and
 * handlePostBind throw if hashCode has moved since then, so the contract must be set before the
 * row is added. The fluent overrides return this for chaining.
 */
package com.fenbelia.mygfp.app.profile.contracts;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.contracts.Contract;

public class ContractModelController extends ContractModel implements GeneratedModel<ContractModel.ContractViewHolder> {

  /**
   * {@inheritDoc}
   */
  @Override
  public void addTo(EpoxyController controller) {
    // Registering through the parent first, then recording state, gives the bind checks their
    // reference hash.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * onMutation comes before the write so a change after adding is caught before the stored
   * contract is replaced.
   */
  public ContractModelController setContract2(Contract contract) {
    onMutation();
    super.setContract(contract);
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ContractModelController)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ContractModelController that = (ContractModelController) o;
    if (getContract() != null ? !getContract().equals(that.getContract()) : that.getContract() != null) {
      return false;
    }
    return true;
  }

  @Override
  protected ContractModel.ContractViewHolder createNewHolder() {
    return new ContractModel.ContractViewHolder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePostBind(ContractModel.ContractViewHolder object, int position) {
    // Runs after bind and throws with the position if the bind itself changed the model.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_subscribed_contract;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ContractModel.ContractViewHolder object,
      final int position) {
    // Runs before bind and throws if the model changed after it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getContract() != null ? getContract().hashCode() : 0);
    return result;
  }

  @Override
  public ContractModelController hide() {
    super.hide();
    return this;
  }

  @Override
  public ContractModelController id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ContractModelController id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ContractModelController id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ContractModelController id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public ContractModelController id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ContractModelController id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public ContractModelController layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ContractModel.ContractViewHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ContractModel.ContractViewHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ContractModelController reset() {
    // Sets the contract to null through the parent setter, bypassing onMutation, before the parent
    // resets its own state.
    super.setContract(null);
    super.reset();
    return this;
  }

  @Override
  public ContractModelController show() {
    super.show();
    return this;
  }

  @Override
  public ContractModelController show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ContractModelController spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public void unbind(ContractModel.ContractViewHolder holder) {
    super.unbind(holder);
  }

  @Override
  public String toString() {
    // Puts the contract first, then the parent's string.
    return "ContractModelController_{"
        + "contract=" + getContract()
        +"}"
        + super.toString();
  }
}
