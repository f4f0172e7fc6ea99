/*
 * Date and time helpers that parse strings with a caller-given SimpleDateFormat pattern in
 * Locale.US and convert between text, Date, Calendar and epoch millis. Each parsing helper catches
 * ParseException, prints the stack trace and returns a fallback (current Date, 0, false, empty or
 * fixed text) instead of throwing. localMille and formatDate can shift a parsed date from a named
 * zone to the device zone through DateExt.offsetTimeZone. Calendar fields not set explicitly keep
 * the current time's values.
 */
package com.alretor.core.utils.extintions

import java.sql.Time
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String.getDateFromString(format: String): Date {
    try {
        // A string that fails to parse yields the current instant, which callers cannot tell apart
        // from a real "now".
        return SimpleDateFormat(format, Locale.US).parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        return Date()
    }
}

/**
 * monthOfYear is zero-based as Calendar.MONTH expects, so month 0 prints as "01".
 */
fun Any.formatCal(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
    val localCalendar = Calendar.getInstance()
    localCalendar.set(Calendar.YEAR, year)
    localCalendar.set(Calendar.MONTH, monthOfYear)
    localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    return format.format(localCalendar.time)
}

/**
 * Hour, minute, second and millisecond stay at the current time's values, so the result is not
 * midnight of that day.
 */
fun Any.getDateMille(year: Int, monthOfYear: Int, dayOfMonth: Int): Long {
    val localCalendar = Calendar.getInstance()
    localCalendar.set(Calendar.YEAR, year)
    localCalendar.set(Calendar.MONTH, monthOfYear)
    localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    return localCalendar.timeInMillis
}


/**
 * For example, hr 13 and min 5 give "1:05 PM".
 */
fun Any.formatTimeAmPm(hr: Int, min: Int): String {
    val time = Time(hr, min, 0)
    val format = SimpleDateFormat("h:mm a",Locale.US)
    return format.format(time)
}

fun String.localMille(informat: String,timeZone: String = "none"): Long {
    val calendar = Calendar.getInstance()
    return try {
        val format = SimpleDateFormat(informat, Locale.US)

        var inDate = format.parse(this)

        // The default "none" skips the zone shift and keeps the parse in the device zone.
        if (timeZone!="none"){
            val tz1 = TimeZone.getTimeZone(timeZone)
            val tz2 = Calendar.getInstance().timeZone

            inDate=  DateExt.offsetTimeZone(inDate,tz1,tz2)
        }


        calendar.time = inDate

        // A parse failure returns 0 instead.
        calendar.timeInMillis

    } catch (e: ParseException) {
        e.printStackTrace()
        0
    }
}

fun String.isToday(format: String): Boolean {
    val now = Calendar.getInstance()
    val day = DateExt.String2Date(this, format)
    // An unparseable string gives false here.
    if (day != null){
        now.timeInMillis = day.time
        val today = Calendar.getInstance()
        // Era, year and day-of-year are compared in the device zone, so time of day is ignored.
        return now[Calendar.ERA] == today[Calendar.ERA] && now[Calendar.YEAR] == today[Calendar.YEAR] &&
                now[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }else
        return false

}


fun String.before(format: String): Boolean {
    try {
        // True only when the parsed instant is earlier than now; a parse failure gives false.
        return SimpleDateFormat(format,Locale.US).parse(this).before(Date())
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return false
}

fun String.isDate(informat: String) :Boolean  {
    var inputDate: Date? =null
    try {
        inputDate = SimpleDateFormat(informat, Locale.US).parse(this)

    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return inputDate != null

}


fun String.LocalizeDate(format: String):String  {
    try {
        val inputFormat = SimpleDateFormat(format, Locale.US)
        val inputDate = inputFormat.parse(this)


        // Parsing and formatting use the same pattern, so the input is normalised. For example,
        // with "H:m" the input "07:05" becomes "7:5".
        val outputFormat = SimpleDateFormat(format, Locale.US)
        return outputFormat.format(inputDate)

    } catch (e: ParseException) {
        e.printStackTrace()

    }
return "erroe format"

}

fun Calendar.addList( data: HashMap<Int, Int>):Calendar{
    // Starts from a copy of the receiver, which is left as it was. Keys are Calendar field
    // constants, applied in HashMap iteration order.
    var  date:Calendar =clone() as Calendar
    for (entry in data) {
        date.add(entry.key,entry.value)
    }
    return date

}

fun String.formatDate(informat: String,outformat: String,timeZone: String = "none"): String {

    return try {

        var inDate = SimpleDateFormat(informat, Locale.US).parse(this)

        if (timeZone!="none"){
            var tz1 =TimeZone.getTimeZone(timeZone)
            var tz2 =Calendar.getInstance().timeZone

            inDate=  DateExt.offsetTimeZone(inDate,tz1,tz2)
        }


        val output = SimpleDateFormat(outformat, Locale.US)

        var date :String= output.format(inDate)


        // The formatted text passes through arabicToDecimal; a parse failure returns "".
        date.arabicToDecimal()

    } catch (e: ParseException) {
        e.printStackTrace()
        ""
    }


}

// Replaces Arabic-Indic (U+0660..U+0669) and Persian (U+06F0..U+06F9) digits with ASCII digits.
fun String.arabicToDecimal(): String {
    val chars = CharArray(this.length)
    for (i in 0 until this.length) {
        val ch = this[i]
        if (ch.code >= 0x0660 && ch.code <= 0x0669) {
            // For example, U+0663 minus 0x0660 is 3, plus '0' gives '3'.
            val newChar = ch.code - 0x0660 + '0'.code
            chars[i] = newChar.toChar()
        } else if (ch.code >= 0x06f0 && ch.code <= 0x06f9) {
            val newChar = ch.code - 0x06f0 + '0'.code
            chars[i] = newChar.toChar()
        } else {
            chars[i] = ch
        }
    }
    // The output has the same length as the input, and other characters are unchanged.
    return String(chars)
}
