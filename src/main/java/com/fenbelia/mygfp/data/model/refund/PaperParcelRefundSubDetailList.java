/*
 * Parcels a list of refund lines. The writer stores the element count and then each item through
 * PaperParcelRefundSubDetail; CREATOR reads the count back and decodes that many items into a new
 * ArrayList. An empty list becomes a single zero.
 */
package com.fenbelia.mygfp.data.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcel code for {@link RefundSubDetailList}, in the form the PaperParcel processor generates:
 * list goes as its size followed by each {@link RefundSubDetail}.
 */
public final class PaperParcelRefundSubDetailList {
  public static final Parcelable.Creator<RefundSubDetailList> CREATOR = new Parcelable.Creator<RefundSubDetailList>() {
    @Override
    public RefundSubDetailList createFromParcel(Parcel in) {
      // The count is the only framing, because the items carry no length of their own, so it has
      // to equal the number of items the write loop emitted.
      int size = in.readInt();
      List<RefundSubDetail> list = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
        list.add(PaperParcelRefundSubDetail.CREATOR.createFromParcel(in));
      }
      return new RefundSubDetailList(list);
    }

    @Override
    public RefundSubDetailList[] newArray(int size) {
      return new RefundSubDetailList[size];
    }
  };

  private PaperParcelRefundSubDetailList() {
  }

  public static void writeToParcel(RefundSubDetailList data, Parcel dest, int flags) {
    List<RefundSubDetail> list = data.getList();
    // Sizes come from the list itself, so getList() has to return a non-null list.
    dest.writeInt(list.size());
    for (RefundSubDetail item : list) {
      PaperParcelRefundSubDetail.writeToParcel(item, dest, flags);
    }
  }
}
