/*
 * Models one bank account row in an Epoxy list, holding bank info, a click callback, an arrow flag
 * and a payment type, drawn with the item_bank_account layout. Every setter and every fluent
 * override returns this, so a row is built in one chain. Data setters call onMutation before
 * writing. addTo registers the row for debug validation, and the pre- and post-bind hooks then
 * check that hashCode has not changed, so all data must be set before the row is added.
 */
package com.fenbelia.mygfp.app.profile;

import bankform.PaymentType;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListCallback;
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO;

public class BankModelController extends BankAccountModel
    implements GeneratedModel<BankAccountModel.BankAccountHolder> {
  @Override
  public BankModelController reset() {
    super.setBankInfo(null);
    super.setClickListener(null);
    super.setShowArrow(false);
    super.setAccountType(PaymentType.OTHER);
    super.reset();
    return this;
  }

  @Override
  public BankModelController show() {
    super.show();
    return this;
  }

  @Override
  public BankModelController show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * onMutation runs before the value is written, so Epoxy can reject the change while the model
   * still holds its old state.
   */
  public BankModelController setShowArrow2(boolean showArrow) {
    onMutation();
    super.setShowArrow(showArrow);
    return this;
  }

  @Override
  public BankModelController spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public void unbind(BankAccountModel.BankAccountHolder holder) {
    super.unbind(holder);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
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
    if (!(o instanceof BankModelController)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BankModelController that = (BankModelController) o;
    if (getBankInfo() != null ? !getBankInfo().equals(that.getBankInfo()) : that.getBankInfo() != null) {
      return false;
    }
    if (getClickListener() != null ? !getClickListener().equals(that.getClickListener())
        : that.getClickListener() != null) {
      return false;
    }
    if (getShowArrow() != that.getShowArrow()) {
      return false;
    }
    if (getAccountType() != null ? !getAccountType().equals(that.getAccountType())
        : that.getAccountType() != null) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_bank_account;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The four zero steps add nothing but scale by 31 each time, so a parent hash of 1 is already
    // 923521 before any field is mixed in; int overflow simply wraps.
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (getBankInfo() != null ? getBankInfo().hashCode() : 0);
    result = 31 * result + (getClickListener() != null ? getClickListener().hashCode() : 0);
    result = 31 * result + (getShowArrow() ? 1 : 0);
    result = 31 * result + (getAccountType() != null ? getAccountType().hashCode() : 0);
    return result;
  }

  public BankModelController setBankInfo2(BankInfoDTO bankInfo) {
    onMutation();
    super.setBankInfo(bankInfo);
    return this;
  }

  @Override
  protected BankAccountModel.BankAccountHolder createNewHolder() {
    return new BankAccountModel.BankAccountHolder();
  }

  @Override
  public void handlePostBind(BankAccountModel.BankAccountHolder object, int position) {
    // Runs after bind and fails, naming the adapter position, if the hash no longer matches the
    // one recorded when the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final BankAccountModel.BankAccountHolder object, final int position) {
    // The same check just before binding, catching changes made between addTo and the bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public BankModelController hide() {
    super.hide();
    return this;
  }

  @Override
  public BankModelController id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public BankModelController id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BankModelController id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BankModelController id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public String toString() {
    return "BankModelController_{"
        + "bankInfo=" + getBankInfo()
        + ", listener=" + getClickListener()
        + ", showArrow=" + getShowArrow()
        + ", accountType=" + getAccountType()
        +"}"
        + super.toString();
  }

  @Override
  public BankModelController id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public BankModelController id(Number... keys) {
    super.id(keys);
    return this;
  }

  @Override
  public BankModelController layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  /**
   * The listener counts in equals and hashCode, so passing one that is not equal to the old
   * listener makes the row look changed.
   */
  public BankModelController setListener(BankListCallback clickListener) {
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BankAccountModel.BankAccountHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, BankAccountModel.BankAccountHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }
}
