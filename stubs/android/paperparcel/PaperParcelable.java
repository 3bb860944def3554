// Stand-in for PaperParcel's PaperParcelable (paperparcel), which no registry serves: a Parcelable
// whose writeToParcel is the static writeToParcel(data, dest, flags) of the class
// PaperParcel<Name> in the same package (nested classes: PaperParcel<Outer>_<Inner>).
package paperparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public interface PaperParcelable extends Parcelable {

    @Override
    default int describeContents() {
        return 0;
    }

    @Override
    default void writeToParcel(Parcel dest, int flags) {
        Class<?> type = getClass();
        String name = type.getName();
        int lastDot = name.lastIndexOf('.');
        String parcelClassName = name.substring(0, lastDot + 1) + "PaperParcel"
                + name.substring(lastDot + 1).replace('$', '_');
        try {
            Method write = Class.forName(parcelClassName, true, type.getClassLoader())
                    .getMethod("writeToParcel", type, Parcel.class, int.class);
            write.invoke(null, this, dest, flags);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No parcel code " + parcelClassName + " for " + name, e);
        }
    }
}
