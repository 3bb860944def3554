package app.support

import android.os.Parcel
import org.joda.time.DateTime
import paperparcel.TypeAdapter

/**
 * Defines how a [DateTime] is written to and read from a [Parcel].
 * */
object DateTimeParceler : TypeAdapter<DateTime> {

    override fun readFromParcel(source: Parcel): DateTime? {
        val timestamp = source.readLong()

        // -1 is written for a null time, so a DateTime at exactly -1 ms reads back as null.
        if (timestamp == -1L) {
            return null
        }

        return DateTime(timestamp)
    }

    override fun writeToParcel(time: DateTime?, dest: Parcel, flags: Int) {
        dest.writeLong(time?.millis ?: -1L)
    }

}
