/*
 * Encodes one refund line into a Parcel and decodes it back, from the act, date and beneficiary
 * through a rate, a quota, several amounts and a family number. It is used on its own and by the
 * list encoders for RefundDetail and RefundSubDetailList, so any change to its layout changes
 * theirs too. Primitives, strings and nested values go in without tags, so reading depends only on
 * position. Each of the six Price fields takes a double and then a string through
 * PaperParcelPrice.
 */
package com.fenbelia.mygfp.data.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import app.support.DateTimeParceler;
import com.fenbelia.mygfp.data.model.price.PaperParcelPrice;
import com.fenbelia.mygfp.data.model.price.Price;
import org.joda.time.DateTime;

/**
 * Parcel code for {@link RefundSubDetail}, in the form the PaperParcel processor generates:
 * CREATOR reads the fields in the order writeToParcel writes them. Dates go through
 * {@link DateTimeParceler}, amounts through {@link PaperParcelPrice}.
 */
public final class PaperParcelRefundSubDetail {
  public static final Parcelable.Creator<RefundSubDetail> CREATOR = new Parcelable.Creator<RefundSubDetail>() {
    @Override
    public RefundSubDetail createFromParcel(Parcel in) {
      String act = in.readString();
      DateTime date = DateTimeParceler.INSTANCE.readFromParcel(in);
      String beneficiary = in.readString();
      // realAmount and baseAmount come in as four raw values: double, string, double, string.
      Price realAmount = PaperParcelPrice.CREATOR.createFromParcel(in);
      Price baseAmount = PaperParcelPrice.CREATOR.createFromParcel(in);
      // The rate is a double and the quota an int, matching the types writeToParcel uses; reading
      // either with the other's type would shift every later field.
      double ssRate = in.readDouble();
      int ssLiquidationQuota = in.readInt();
      // Four more Price values follow in the same order the writer uses: social security refund,
      // other mutual, refund and remaining.
      Price ssRefundAmount = PaperParcelPrice.CREATOR.createFromParcel(in);
      Price otherMutualAmount = PaperParcelPrice.CREATOR.createFromParcel(in);
      Price refundAmount = PaperParcelPrice.CREATOR.createFromParcel(in);
      Price remainingAmount = PaperParcelPrice.CREATOR.createFromParcel(in);
      // The family number is the last value, so a reader that stops early leaves it unread for
      // whatever parcel code comes next.
      String actFamilyNumber = in.readString();
      return new RefundSubDetail(act, date, beneficiary, realAmount, baseAmount, ssRate,
          ssLiquidationQuota, ssRefundAmount, otherMutualAmount, refundAmount, remainingAmount,
          actFamilyNumber);
    }

    @Override
    public RefundSubDetail[] newArray(int size) {
      return new RefundSubDetail[size];
    }
  };

  private PaperParcelRefundSubDetail() {
  }

  public static void writeToParcel(RefundSubDetail data, Parcel dest, int flags) {
    dest.writeString(data.getAct());
    DateTimeParceler.INSTANCE.writeToParcel(data.getDate(), dest, flags);
    dest.writeString(data.getBeneficiary());
    PaperParcelPrice.writeToParcel(data.getRealAmount(), dest, flags);
    PaperParcelPrice.writeToParcel(data.getBaseAmount(), dest, flags);
    // These two primitives sit between the second and third Price, and their position and types
    // must match reads 155 and 156.
    dest.writeDouble(data.getSsRate());
    dest.writeInt(data.getSsLiquidationQuota());
    PaperParcelPrice.writeToParcel(data.getSsRefundAmount(), dest, flags);
    PaperParcelPrice.writeToParcel(data.getOtherMutualAmount(), dest, flags);
    PaperParcelPrice.writeToParcel(data.getRefundAmount(), dest, flags);
    PaperParcelPrice.writeToParcel(data.getRemainingAmount(), dest, flags);
    dest.writeString(data.getActFamilyNumber());
  }
}
