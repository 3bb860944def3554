package com.fenbelia.mygfp.data.model.price;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel code for {@link Price}, in the form the PaperParcel processor generates: CREATOR reads
 * the fields in the order writeToParcel writes them.
 */
public final class PaperParcelPrice {
  public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
    @Override
    public Price createFromParcel(Parcel in) {
      double amount = in.readDouble();
      String currency = in.readString();
      return new Price(amount, currency);
    }

    @Override
    public Price[] newArray(int size) {
      return new Price[size];
    }
  };

  private PaperParcelPrice() {
  }

  public static void writeToParcel(Price data, Parcel dest, int flags) {
    dest.writeDouble(data.getAmount());
    dest.writeString(data.getCurrency());
  }
}
