package app.stamp.template

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How the stamp writes its date and time; [pattern] is a SimpleDateFormat pattern. */
enum class TimeFormat(val pattern: String) {
    DEFAULT("dd/MM/yyyy HH:mm"),
    SHORT_24H("dd MMM HH:mm"),
    US_12H("MM/dd/yyyy hh:mm a"),
    ISO("yyyy-MM-dd'T'HH:mm:ss"),
    COMPACT("yyyyMMdd HHmm"),
    DAY_12H("dd MMM yyyy, hh:mm a"),
    DAY_12H_SEC("dd MMM yyyy, hh:mm:ss a"),
    WEEKDAY_24H("EEE, dd MMM yyyy HH:mm"),
    WEEKDAY_12H("EEE, dd MMM yyyy hh:mm a"),
    NUMERIC_24H("dd.MM.yyyy HH:mm"),
    /**
     * Single letters drop leading zeros, and yy keeps only two year digits.
     */
    US_NUMERIC_12H("M/d/yy h:mm a"),
    TIME_FIRST("HH:mm, dd/MM/yyyy"),
    ;

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe; the default time
     * zone applies.
     */
    companion object {
        /** [millis] written in [format], in the default locale. */
        @JvmStatic
        fun sampleOf(format: TimeFormat, millis: Long): String =
            SimpleDateFormat(format.pattern, Locale.getDefault()).format(Date(millis))
    }
}
