package com.fenbelia.mygfp.app.beneficiary;

import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary;

/**
 * List model for one beneficiary row, in the form Epoxy generates for BeneficiaryModel. Beyond the
 * parent's state, only the beneficiary decides equality and hash, so a changed beneficiary is bound
 * again.
 */
public class BeneficiaryModel_ extends BeneficiaryModel {

  @Override
  protected BeneficiaryModel.BeneficiaryHolder createNewHolder() {
    return new BeneficiaryModel.BeneficiaryHolder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_beneficiary;
  }

  @Override
  public BeneficiaryModel_ id(Number... keys) {
    super.id(keys);
    return this;
  }

  public BeneficiaryModel_ beneficiary(Beneficiary beneficiary) {
    // Fails once the model has been added to a controller.
    onMutation();
    super.setBeneficiary(beneficiary);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BeneficiaryModel_) || !super.equals(o)) {
      return false;
    }
    BeneficiaryModel_ that = (BeneficiaryModel_) o;
    return getBeneficiary() != null ? getBeneficiary().equals(that.getBeneficiary()) : that.getBeneficiary() == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (getBeneficiary() != null ? getBeneficiary().hashCode() : 0);
    return result;
  }
}
