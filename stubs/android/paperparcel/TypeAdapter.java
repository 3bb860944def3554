// Stand-in for PaperParcel's TypeAdapter (paperparcel), which no registry serves: reads and writes
// one type of field value from and to a Parcel.
package paperparcel;

import android.os.Parcel;

public interface TypeAdapter<T> {
    T readFromParcel(Parcel source);

    void writeToParcel(T value, Parcel dest, int flags);
}
