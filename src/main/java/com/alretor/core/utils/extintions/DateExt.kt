/*
 * Parses date strings into Date objects, shifts instants between time zones, and renders dates
 * either in fixed patterns or as relative labels such as "5m ago". Text is parsed with a pattern
 * chosen from the string's separators or with one the caller passes, and unparseable input usually
 * falls back to the input itself, an empty or fixed string, null or 0 instead of throwing. Zone
 * shifts go through offsetTimeZone, which GetEESTDate, GetLocalDate and GetUnixDateDiff each call.
 * Relative labels come from the millisecond ladder in getUnixTimeDifference and getTimeDifference,
 * which hand one-to-two-day gaps to getDayDifference for calendar-day wording. Each call creates
 * its own SimpleDateFormat and Calendar, so no formatter is shared between calls.
 */
package com.alretor.core.utils.extintions

import android.annotation.SuppressLint
import com.alretor.core.utils.logger.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Every helper except parseTime lives in the companion and is called on the class name; parseTime
 * needs an instance.
 */
class DateExt {

	companion object{

		/**
		 * "E" gives the short day name before the numeric date.
		 */
		val DATE_VIEW_FORMAT = "E dd/MM/yyyy"
		/**
		 * "hh" is the 12-hour clock, so the "a" AM/PM marker is needed to tell morning from
		 * evening.
		 */
		val DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a"

		/**
		 * Returns a relative label, not a formatted date: after parsing, formatDate passes the
		 * Date to getUnixTimeDifference. Any exception, not only a parse failure, yields "".
		 */
		fun formateDate2View(datePrm: String, main: Boolean): String {
			try
			{
				Log.oldLog("checkIn.Date", datePrm)
				val date1: Date
				// A "T" means the ISO pattern with milliseconds; every other string must be
				// "yyyy-MM-dd HH:mm:ss" or parsing throws.
				if (datePrm.contains("T")) {
					date1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(datePrm)
				}
				else
				{
					date1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datePrm)
				}
				val formated = formatDate(date1)
				Log.oldLog("formated date Date", formated)
				return formated

			} catch (e: Exception)
			{
				e.printStackTrace()
				return ""
			}
		}

		 /**
		  * Only ParseException is caught, so an invalid informat or outformat pattern still throws
		  * IllegalArgumentException to the caller.
		  */
		 fun format(date:String,informat:String,outformat:String):String
		{
			var dateout = date
			try {
				val fmtDate = SimpleDateFormat(informat)

				val date1 = fmtDate.parse(date)
				dateout = SimpleDateFormat(outformat).format(date1)
			}
			catch (e:ParseException ) {
				e.printStackTrace()
				return "erroe format"
			}
			return dateout
		}

		/**
		 *
		 * @param date in dd/MM/yyyy string format
		 * @return the date in the server format, or the input when it can't be parsed
		 */
		fun formateDate2Server(date: String): String
		{
			// The parsed value has no time part, so the output always carries midnight in the
			// default zone with ".000" milliseconds.
			try {
				Log.oldLog("checkIn.Date", date)
				val fmtDate = SimpleDateFormat("dd/MM/yyyy")

				val outputSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
				var date2 = date
				try {
					val date1 = fmtDate.parse(date)
					date2 = outputSDF.format(date1)

				} catch (e: ParseException) {
					e.printStackTrace()
				}
				return date2
			} catch (e: Exception) {
				e.printStackTrace()
				return ""
			}

		}

		/**
		 * Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device
		 * language.
		 */
		@SuppressLint("SimpleDateFormat")
		fun formatDateTimeFrom(date: Date,format:String):String
		{

			val sdf = SimpleDateFormat(format, Locale.ENGLISH)
			return sdf.format(date)

		}

		// unix seconds of the date shifted to Israel time
		fun GetUnixJorTime(date: Date): Int
		{
			Log.e("GetUnixJorTime", "Selected="+date.toString())
			val jorD = GetEESTDate(date)

			Log.e("GetUnixJorTime", "jorD="+date.toString())
			// Integer division drops sub-second milliseconds before the narrowing to Int.
			return  (jorD.time/1000).toInt()
		}

		/**
		 * Takes seconds, not milliseconds; the result is shifted from the "Israel" zone to the
		 * device zone by GetLocalDate.
		 */
		fun GetDefultDate(unixSeconds: Int): Date
		{
			// The Long literal makes the multiplication run in Long; Int arithmetic would wrap for
			// any present-day timestamp.
			val date = Date(unixSeconds * 1000L)
			// *1000 is to convert seconds to milliseconds
			val c = Calendar.getInstance()
			c.time = date
			val d = c.time
			val deps = GetLocalDate(d)

			return deps
		}

		/**
		 * Only deps, the date shifted from the device zone to the "Israel" zone, is returned; the
		 * calendar and zone steps after the shift only feed the log lines.
		 */
		fun GetEESTDate(date: Date): Date
		{
			val c = Calendar.getInstance()

			Log.oldLog("From Tz = ", date.toString())
			var tzc = c.timeZone
			var tzi = TimeZone.getTimeZone("Israel")
			var deps = offsetTimeZone(date, tzc, tzi)
			c.time = deps
			tzc = c.timeZone
			Log.oldLog("To Tz = ", tzc.displayName)
			tzc = Calendar.getInstance().timeZone
			tzi = c.timeZone
			c.timeZone = tzc
			Log.oldLog("AFTER>>>>  = ", "" + c.time.toString())

			return deps
		}

		/**
		 * Mirror of GetEESTDate with the zones swapped: "Israel" to the device zone. Applying one
		 * after the other returns the original instant unless a DST boundary falls between the two
		 * shifts.
		 */
		fun GetLocalDate(date: Date): Date
		{
			val c = Calendar.getInstance()

			Log.oldLog("From Tz = ", date.toString())
			var tzi = TimeZone.getTimeZone("Israel")
			var tzc = c.timeZone
			var deps = offsetTimeZone(date, tzi, tzc)
			c.time = deps
			tzc = c.timeZone
			Log.oldLog("To Tz = ", tzc.displayName)
			tzc = Calendar.getInstance().timeZone
			tzi = c.timeZone
			c.timeZone = tzc
			Log.oldLog("AFTER>>>>  = ", "" + c.time.toString())

			return deps

		}

		/**
		 *
		 * @return time in unix  seconds
		 */
		fun GetUnixTime(): Int
		{
			return (System.currentTimeMillis() / 1000).toInt()
		}

		/**
		 * Builds a Date from epoch seconds, rereads its GMT text as a default-zone wall clock,
		 * then shifts that from GMT to the default zone before turning it into a relative label.
		 */
		fun GetUnixDateDiff(unixSeconds: Long): String
		{
			val unixSeconds_s = unixSeconds.toString() + " "
			val date = Date(unixSeconds * 1000L)
		    Log.e("unixSeconds", unixSeconds_s)

			Log.e("date", date.toString())
			var date2 = date
			val formatter = SimpleDateFormat("d MMM y HH:mm:ss 'GMT'")
			try {

				// toGMTString text has the form "d MMM y HH:mm:ss GMT", which this formatter reads
				// with the default zone; when parsing fails, date2 stays the unshifted date.
				val date_UTC = formatter.parse(date.toGMTString())

				Log.e("date GMT", date_UTC.toString())

				val UTC_tz: TimeZone
				UTC_tz = TimeZone.getTimeZone("GMT")
				var cur_toi: TimeZone
				cur_toi = TimeZone.getDefault()
				date2 = offsetTimeZone(date_UTC, UTC_tz, cur_toi)
				Log.e("local date2", date2.toLocaleString())

			} catch (e: ParseException) {
				e.printStackTrace()
			}

			val leftTime = getUnixTimeDifference(date2)
			Log.i("formatDate", leftTime)
			return  leftTime
		}

		@SuppressLint("SimpleDateFormat")
		fun parseDateTimeAMPM(date:Date):String {
         		return try {
			var sdf = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH)
			sdf.timeZone = TimeZone.getDefault()
			sdf.format(date)

		} catch (e: java.lang.Exception) {
			e.printStackTrace()
			""
		}

		}

		@SuppressLint("SimpleDateFormat")
		fun parseTimeAMPM(date: Date):String {
			return try {
				var sdf = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
				sdf.timeZone = TimeZone.getDefault()
				sdf.format(date)

			} catch (e: java.lang.Exception) {
				e.printStackTrace()
				""
			}

		}

		/**
		 * The run block only reads zones and logs them; the returned string is the same as
		 * getUnixTimeDifference(date).
		 */
		fun formatDate(date: Date): String
		{

			run {

				var cal1 = Calendar.getInstance()
				Log.oldLog("cal1.getTimeZone() BEFORE!!!  = ", date.toString())
				cal1.time = date

				var timeZone = cal1.timeZone
				Log.oldLog("cal1.getTimeZone() AFTER!!!  = ", timeZone.displayName)

				timeZone = Calendar.getInstance().timeZone
				cal1.timeZone = timeZone


				Log.oldLog("cal1.getTime() AFTER>>>>  = ", "" + cal1.time.toString())
			}

			return getUnixTimeDifference(date)

		}

		/**
		 * <pre>
		 * checkDateDifference
		 *
		 * check the difference between date and the current time
		 *
		 * similar method to getTimeDifference
		 *
		 * @param checkDate - date to check
		 * @return  true if the difference is more then 24 hour
		 *              otherwise return false
		</pre> *
		 */
		fun checkDateDifference(checkDate: Date): Boolean
		{
			val timediff = Date().time - checkDate.time
			val result = timediff / (1000 * 60 * 60)

			Log.oldLog("checkDateDifference", "" + result.toString())


			return if (result > 23)
			{
				true
			} else false

		}

		/**
		 * The absolute value makes past and future dates use the same ladder. Worked cases: 45 s
		 * gives "45 s"; 90 s gives minutes 1, "1m ago"; 5 h gives "5h ago"; 26 h gives diffDays 1
		 * and goes to getDayDifference; 4 days gives "4d ago"; 7 days or more gives a "MMM dd"
		 * date.
		 */
		fun getUnixTimeDifference(date: Date): String {
			var diff = System.currentTimeMillis() - date.time
			diff = Math.abs(diff)
			val diffSeconds = diff / 1000 % 60
			val diffMinutes = diff / (60 * 1000) % 60
			val diffHours = diff / (60 * 60 * 1000)
			val diffDays = diffHours / 24
			var leftTime = ""
			Log.oldLog("mill date ", "$date")
			Log.oldLog("getTimeDifference ", " diff $diff diffSeconds $diffSeconds diffMinutes $diffMinutes diffHours $diffHours diffDays $diffDays")
			if (diffSeconds < 30 && diffMinutes == 0L && diffHours == 0L) {
				leftTime = "Just now"
			} else if (diffSeconds >= 30 && diffMinutes == 0L && diffHours == 0L) {
				leftTime = diffSeconds.toString() + " s"
			} else if (diffMinutes >= 1 && diffHours == 0L) {
				leftTime = diffMinutes.toString() + "m ago"
			} else if (diffHours >= 1 && diffDays == 0L) {
				leftTime = diffHours.toString() + "h ago"
			} else if (diffDays >= 1 && diffDays < 3) {
				// Days are chosen by calendar date, not elapsed time: 26 h before 01:00 is 23:00
				// two calendar days back, so the label is "Two Days ago" although diffDays is 1.
				leftTime = getDayDifference(date)

			} else if (diffDays in 3..6) {
				leftTime = diffDays.toString() + "d ago"
			} else
			{
				val sd = SimpleDateFormat("MMM dd")
				leftTime = sd.format(date)

			}
			return leftTime
		}

		/**
		 *
		 * @param dateinmil long
		 * @return string with time difference eg: "5m ago .."
		 */
		fun getTimeDifference(dateinmil: Long): String
		{
			var diff = System.currentTimeMillis() - dateinmil
			diff = Math.abs(diff)
			val diffSeconds = diff / 1000 % 60
			val diffMinutes = diff / (60 * 1000) % 60
			val diffHours = diff / (60 * 60 * 1000)
			val diffDays = diffHours / 24
			var leftTime = ""
			Log.oldLog("mill date ", "$dateinmil")
			Log.oldLog("getTimeDifference ", " diff $diff diffSeconds $diffSeconds diffMinutes $diffMinutes diffHours $diffHours diffDays $diffDays")
			if (diffSeconds < 30 && diffMinutes == 0L && diffHours == 0L) {
				leftTime = "Just now"
			} else if (diffSeconds >= 30 && diffMinutes == 0L && diffHours == 0L) {
				leftTime = diffSeconds.toString() + " s"
			} else if (diffMinutes >= 1 && diffHours == 0L) {
				leftTime = diffMinutes.toString() + "m ago"
			} else if (diffHours >= 1 && diffDays == 0L) {
				leftTime = diffHours.toString() + "h ago"
			} else if (diffDays >= 1 && diffDays < 3) {
				leftTime = getDayDifference(dateinmil)

			} else if (diffDays in 3..6) {
				leftTime = diffDays.toString() + "d ago"
			} else
			{
				val sd = SimpleDateFormat("MMM dd")
				// SimpleDateFormat.format accepts a Number here and treats it as epoch
				// milliseconds.
				leftTime = sd.format(dateinmil)

			}
			return leftTime
		}

		/**
		 * Changing a Calendar's zone keeps its instant, so the returned Date holds the same epoch
		 * milliseconds as the input.
		 */
		private fun setUnixTimeZone(date: Date): Date
		{
			var myDate = date
			val c2 = Calendar.getInstance()
			c2.time = myDate
			c2.timeZone = TimeZone.getTimeZone("UTC")
			myDate = c2.time
			return myDate
		}

		/**
		 * Parses with the given pattern in the default zone and returns epoch milliseconds. The
		 * GMT zone set afterwards does not move the instant. A null or unparseable string gives 0.
		 */
		fun getDateMille(dateS: String, format: String): Long
		{
			val mDate = String2Date(dateS, format)
			if (mDate != null)
			{
				val c = Calendar.getInstance()
				c.time = mDate
				c.timeZone = TimeZone.getTimeZone("GMT")
				return c.timeInMillis
			}
			return 0

		}

		@SuppressLint("SimpleDateFormat")
		private fun setUnixTimeZone(timestamp: Int): String
		{
			val c = Calendar.getInstance()
			val tz = c.timeZone

			Log.oldLog("Time zone: ", tz.displayName)

			val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
			sdf.timeZone = tz

			// Covert timestamp to date
			val lCal = Calendar.getInstance()
			lCal.timeInMillis = timestamp.toLong() * 1000
			lCal.timeZone = TimeZone.getTimeZone("UTC")

			val date = sdf.format(lCal.time)

			Log.oldLog("Time: ", date.toString() + "")

			return date
		}

		/**
		 * Labels by calendar day in the default zone; a date that is none of the last three days,
		 * including any future day, is shown as "MMM dd".
		 */
		fun getDayDifference(date: Long): String
		{

			val set2 = Calendar.getInstance()
			set2.timeInMillis = date

			val dayDiff: String

			if (isToday(set2))
			{
				dayDiff = "Today"
			} else if (isYesterday(set2))
			{
				dayDiff = "Yesterday"
			} else if (isBeforeYesterday(set2))
			{
				dayDiff = "Two Days ago"
			} else
			{
				val sf = SimpleDateFormat("MMM dd")
				dayDiff = sf.format(date)

			}
			return dayDiff

		}

		fun getDayDifference(date: Date): String
		{

			val set2 = Calendar.getInstance()
			set2.time = date

			val dayDiff: String

			if (isToday(set2))
			{
				dayDiff = "Today"
			} else if (isYesterday(set2))
			{
				dayDiff = "Yesterday"
			} else if (isBeforeYesterday(set2))
			{
				dayDiff = "Two Days ago"
			} else
			{
				val sf = SimpleDateFormat("MMM dd")
				dayDiff = sf.format(date)

			}
			return dayDiff

		}

		/**
		 * Format is detected by String2Date's separator rules; a null or unparseable string is
		 * never "today".
		 */
		fun isToday(date: String): Boolean
		{
			val set2 = Calendar.getInstance()
			val date2 = String2Date(date)
			if (date2 != null)
			{
				set2.timeInMillis = date2.time

				val today = Calendar.getInstance()
				// ERA, YEAR and DAY_OF_YEAR together identify one calendar day in the default
				// zone.
				return set2.get(Calendar.ERA) == today.get(Calendar.ERA) && set2.get(Calendar.YEAR) == today.get(Calendar.YEAR) && set2.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
			}
			return false
		}

		fun isToday(date: String, format: String): Boolean
		{
			val set2 = Calendar.getInstance()
			val date2 = String2Date(date, format)
			if (date2 != null)
			{
				set2.timeInMillis = date2.time

				val today = Calendar.getInstance()
				return set2.get(Calendar.ERA) == today.get(Calendar.ERA) && set2.get(Calendar.YEAR) == today.get(Calendar.YEAR) && set2.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
			}
			return false
		}

		fun isToday(cal1: Calendar): Boolean
		{
			val cal2 = Calendar.getInstance()
			return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
		}

		fun isYesterday(c2: Calendar): Boolean
		{
			val c1 = Calendar.getInstance()
			// Calendar.add rolls the year too, so on the first day of a year c1 becomes the last
			// day of the previous year and still matches. There is no ERA check, unlike isToday.
			c1.add(Calendar.DAY_OF_YEAR, -1)
			return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
		}

		fun isBeforeYesterday(c2: Calendar): Boolean
		{
			val c1 = Calendar.getInstance()
			c1.add(Calendar.DAY_OF_YEAR, -2)
			return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
		}

		/**
		 * True when the parsed date is in the current calendar month of the current year; null or
		 * unparseable input gives false.
		 */
		fun isInMonth(date: String, format: String): Boolean
		{
			val set2 = Calendar.getInstance()
			val date2 = String2Date(date, format)
			if (date2 != null)
			{
				set2.timeInMillis = date2.time

				val today = Calendar.getInstance()
				return set2.get(Calendar.YEAR) == today.get(Calendar.YEAR) && set2.get(Calendar.MONTH) == today.get(Calendar.MONTH)
			}
			return false
		}

		/**
		 * <pre>
		 * offsetTimeZone
		 *
		 * offset to day light saving when needed
		 *
		 * @param date the date we want to offset
		 * @param fromTZ TimeZone  the time zone we start from
		 * @param toTZ the time ZOne we wanted to convert the date to
		 * @return the offseted tsate
		</pre> *
		 */
		fun offsetTimeZone(date: Date, fromTZ: TimeZone, toTZ: TimeZone): Date
		{
			// Get a Calendar instance in the "from" time zone.
			val calendar = Calendar.getInstance()
			calendar.timeZone = fromTZ
			calendar.time = date

			// Set the offsets of the time zone
			calendar.add(Calendar.MILLISECOND, fromTZ.rawOffset * -1)
			if (fromTZ.inDaylightTime(calendar.time))
			{
				// calendar.timeZone is fromTZ here, set above, so this removes fromTZ's own DST
				// saving.
				calendar.add(Calendar.MILLISECOND, calendar.timeZone.dstSavings * -1)
			}
			calendar.add(Calendar.MILLISECOND, toTZ.rawOffset)
			if (toTZ.inDaylightTime(calendar.time))
			{
				calendar.add(Calendar.MILLISECOND, toTZ.dstSavings)
			}
			return calendar.time

		}

		/**
		 * Null returns "Error!!". An unparseable string, including one whose pattern choice below
		 * does not fit it, is returned unchanged.
		 */
		fun formatDateToView(date: String?, outFormat: String): String
		{
			var date = date
			if (date == null)
			{
				return "Error!!"
			}

			val fmtIn: SimpleDateFormat

			// The checks run in order: a dashed string with a "T" skips this branch and reaches
			// the ISO branch; text with none of "-", "/", "T" must be compact "yyyyMMdd".
			if (date.contains("-") && !date.contains("T"))
			{
				fmtIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			}
			else if (date.contains("/"))
			{
				fmtIn = SimpleDateFormat("dd/MM/yyyy")
			}
			else if (date.contains("T"))
			{
				fmtIn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
			}
			else
			{
				fmtIn = SimpleDateFormat("yyyyMMdd")
			}

			val fmtOut = SimpleDateFormat(outFormat)
			try
			{
				val date1 = fmtIn.parse(date)
				date = fmtOut.format(date1)

			} catch (e: ParseException)
			{
				e.printStackTrace()
			}

			return date!!

		}

		/**
		 * Returns null for null input or when the chosen pattern fails to parse.
		 */
		fun String2Date(date: String?): Date?
		{
			var outDate: Date? = null
			if (date == null)
			{
				return outDate
			}
			var fmtIn: SimpleDateFormat

			// The separator checks run in order; an ISO string with 'T' skips this branch for the
			// 'T' test.
			if (date.contains("-") && !date.contains("T"))
			{
				// The minute-only pattern is 16 characters long, so any 16-character dashed string
				// is parsed without seconds; every other length uses the pattern with seconds.
				if (date.toCharArray().size == "yyyy-MM-dd HH:mm".toCharArray().size)
				{
					fmtIn = SimpleDateFormat("yyyy-MM-dd HH:mm")
				}
				else
				{
					fmtIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				}
			}
			else if (date.contains("/"))
			{
				fmtIn = SimpleDateFormat("dd/MM/yyyy")
			}
			else if (date.contains("T"))
			{
				fmtIn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
			}
			else
			{
				fmtIn = SimpleDateFormat("yyyyMMdd")
			}

			try
			{
				outDate = fmtIn.parse(date)

			} catch (e: ParseException)
			{
				e.printStackTrace()
			}

			return outDate
		}



		/**
		 * Null input and parse failures both return null, so callers cannot tell them apart.
		 */
		fun String2Date(date: String?, format: String): Date?
		{
			var outDate: Date? = null
			if (date == null)
			{
				return outDate
			}

			val fmtIn: SimpleDateFormat = SimpleDateFormat(format)

			try
			{
				outDate = fmtIn.parse(date)

			} catch (e: ParseException)
			{
				e.printStackTrace()
			}

			return outDate
		}

		@SuppressLint("SimpleDateFormat")
		fun formatServerDateToView(date: String?): String
		{
			var date = date
			if (date == null)
			{
				return ""
			}
			val format1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
			val format2 = SimpleDateFormat("dd/MM/yyyy")

			try
			{
				Log.oldLog("date", date)
				val dateDate = format1.parse(date)
				date = format2.format(dateDate)
			} catch (e: ParseException)
			{
				e.printStackTrace()
			}

			return date!!
		}

		/**
		 * Formats then reparses in timeZone, which drops every field the pattern lacks: with
		 * "dd/MM/yyyy" the result is midnight of that day in timeZone. A null date throws at the
		 * !!; a parse failure returns null.
		 */
		fun formatDate(date: Date?, to: String, timeZone: TimeZone): Date?
		{

			Log.oldLog("date>>>>>>>>>>>", date!!.toString() + " format = " + to + " tz = " + timeZone.displayName)
			val sdf = SimpleDateFormat(to)

			sdf.timeZone = timeZone

			val string = sdf.format(date)
			try
			{
				val date1 = sdf.parse(string)
				Log.oldLog("date<<<<<<<<<<<", date1.toString() + " tz = " + timeZone.displayName)
				return date1

			} catch (e: ParseException)
			{
				e.printStackTrace()
				return null
			}

		}

		/**
		 * The calendar is never advanced in the loop, so the answer is true only when the current
		 * day in the default zone is Friday.
		 */
		fun isFriday(): Boolean
		{
			val calendar = Calendar.getInstance()
			var answer = false
			for (i in 0..6)
			{
				if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
				{
					answer = true
				}
			}
			Log.oldLog("isFriday", "" + answer.toString())

			return answer
		}

		/**
		 * c2 moves back 7 days and forward 7 again, so "Start" is the date seven days ago and
		 * "end" is today's date, both "dd/MM/yyyy". Note the keys' different capitalisation.
		 */
		fun getLastWeek(): HashMap<String, String>
		{
			val today = Date()
			val c2 = Calendar.getInstance()
			c2.time = today

			c2.add(Calendar.DATE, -7)
			val weekAgo = c2.time

			c2.add(Calendar.DATE, 7)
			val yesterday = c2.time

			val tx = "$weekAgo - $yesterday"
			println(tx)


			val fmtOut = SimpleDateFormat("dd/MM/yyyy")
			val dateHashMap = HashMap<String, String>()

			dateHashMap["Start"] = fmtOut.format(weekAgo)
			dateHashMap["end"] = fmtOut.format(yesterday)
			Log.oldLog("dateHashMap Start", dateHashMap["Start"] + " ")
			Log.oldLog("dateHashMap end", dateHashMap["end"] + " ")

			return dateHashMap
		}

		/**
		 * Positive when date2 is later. TimeUnit.convert truncates toward zero, so 90 minutes in
		 * HOURS gives 1.
		 */
		fun getDateDif(date1: Date, date2: Date, timeUnit: TimeUnit): Long
		{
			Log.oldLog("getDateDif", " date1=" + date1 +"  date2="+date2)
			val diffInMillisecond = date2.time - date1.time
			return timeUnit.convert(diffInMillisecond, TimeUnit.MILLISECONDS)
		}

	}

	/**
	 * Returns only the English "AM" or "PM" marker for the date in the device zone, or "" on any
	 * exception.
	 */
	fun parseTime(date: Date):String {
		return try {
			var sdf = SimpleDateFormat("a", Locale.ENGLISH)
			sdf.timeZone = TimeZone.getDefault()
			sdf.format(date)

		} catch (e: java.lang.Exception) {
			e.printStackTrace()
			""
		}

	}

}
