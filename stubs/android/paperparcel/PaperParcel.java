// Stand-in for PaperParcel's @PaperParcel annotation (paperparcel), which no registry serves: marks
// a class whose parcel code is the class PaperParcel<Name> beside it.
package paperparcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PaperParcel {
}
