/*
 * Turns a RefundDetail into a flat run of Parcel values and rebuilds it from them. Nested values
 * are written into the same parcel by their own encoders: the amount by PaperParcelPrice, the date
 * by DateTimeParceler, and each list item by PaperParcelRefundSubDetail. Their field order
 * therefore becomes part of this layout. Nothing in the parcel marks a field, so decoding depends
 * only on position.
 */
package com.fenbelia.mygfp.data.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import app.support.DateTimeParceler;
import com.fenbelia.mygfp.data.model.price.PaperParcelPrice;
import com.fenbelia.mygfp.data.model.price.Price;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;

/**
 * Parcel code for {@link RefundDetail}, in the form the PaperParcel processor generates: CREATOR
 * reads the fields in the order writeToParcel writes them. refundsDetail goes as its size followed
 * by each {@link RefundSubDetail}.
 */
public final class PaperParcelRefundDetail {
  public static final Parcelable.Creator<RefundDetail> CREATOR = new Parcelable.Creator<RefundDetail>() {
    @Override
    public RefundDetail createFromParcel(Parcel in) {
      String refundNumber = in.readString();
      Price amount = PaperParcelPrice.CREATOR.createFromParcel(in);
      DateTime date = DateTimeParceler.INSTANCE.readFromParcel(in);
      String recipientPaymentType = in.readString();
      String paymentType = in.readString();
      String thirdParty = in.readString();
      // The count is read first so the loop knows how many sub-details follow; a list written
      // empty reads back as zero, and the result is an empty list.
      int size = in.readInt();
      // Sized from the count that was read; a negative count would make the ArrayList constructor
      // throw, and a count that does not match the writer would misread every value after it.
      List<RefundSubDetail> refundsDetail = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
        refundsDetail.add(PaperParcelRefundSubDetail.CREATOR.createFromParcel(in));
      }
      return new RefundDetail(refundNumber, amount, date, recipientPaymentType, paymentType,
          thirdParty, refundsDetail);
    }

    @Override
    public RefundDetail[] newArray(int size) {
      return new RefundDetail[size];
    }
  };

  private PaperParcelRefundDetail() {
  }

  public static void writeToParcel(RefundDetail data, Parcel dest, int flags) {
    dest.writeString(data.getRefundNumber());
    // The Price is written in place as its double and then its currency string, and the reader
    // must consume both before the date.
    PaperParcelPrice.writeToParcel(data.getAmount(), dest, flags);
    DateTimeParceler.INSTANCE.writeToParcel(data.getDate(), dest, flags);
    dest.writeString(data.getRecipientPaymentType());
    dest.writeString(data.getPaymentType());
    dest.writeString(data.getThirdParty());
    List<RefundSubDetail> refundsDetail = data.getRefundsDetail();
    // The size goes out before the items so CREATOR can size its list and stop after the last
    // sub-detail; getRefundsDetail() is dereferenced here, so it cannot be null.
    dest.writeInt(refundsDetail.size());
    for (RefundSubDetail item : refundsDetail) {
      PaperParcelRefundSubDetail.writeToParcel(item, dest, flags);
    }
  }
}
