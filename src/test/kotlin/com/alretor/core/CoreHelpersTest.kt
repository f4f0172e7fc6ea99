/*
 * Robolectric tests that pin the core helpers' behaviour by example: date parsing and formatting,
 * relative-time labels, list and text-field checks, multipart request building, and how the
 * Retrofit callback routes error statuses. The tests run on a plain Application, so ctx supplies
 * resources such as the validation message without the app's own startup. Most checks map a list
 * of inputs to a list of expected outputs, so one assertion covers valid, empty and malformed
 * input together.
 */
package com.alretor.core

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import com.alretor.core.api.GsonHelper
import com.alretor.core.api.HttpStatusCodes
import com.alretor.core.api.RetrofitCallBack
import com.alretor.core.api.isJSONValid
import com.alretor.core.api.toRequest
import com.alretor.core.api.toRequestParts
import com.alretor.core.models.cliams.ReplayCliame
import com.alretor.core.utils.extintions.DateExt
import com.alretor.core.utils.extintions.addList
import com.alretor.core.utils.extintions.LocalizeDate
import com.alretor.core.utils.extintions.arabicToDecimal
import com.alretor.core.utils.extintions.before
import com.alretor.core.utils.extintions.formatCal
import com.alretor.core.utils.extintions.formatDate
import com.alretor.core.utils.extintions.formatTimeAmPm
import com.alretor.core.utils.extintions.getDateFromString
import com.alretor.core.utils.extintions.isDate
import com.alretor.core.utils.extintions.isDefault
import com.alretor.core.utils.extintions.isEmpty
import com.alretor.core.utils.extintions.isMatching
import com.alretor.core.utils.extintions.isToday
import com.alretor.core.utils.extintions.isValid
import com.alretor.core.utils.extintions.isValidEmail
import com.alretor.core.utils.extintions.isValidMobile
import com.alretor.core.utils.extintions.islength
import com.alretor.core.utils.extintions.localMille
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.set
import com.alretor.core.utils.extintions.split
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import java.io.File
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The library's date, list, text-field and request helpers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreHelpersTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Expected dates are parsed in the JVM's default zone, the same zone the helpers read their
     * input in, except where a test sets the zone itself.
     */
    private fun at(s: String, f: String): Date = SimpleDateFormat(f).parse(s)
    /**
     * Writes a request body into an okio Buffer and reads it back as UTF-8, so form values can be
     * compared as text.
     */
    private fun body(b: RequestBody) = Buffer().also { b.writeTo(it) }.readUtf8()

    @Test
    fun datesAreParsedByTheirInputFormatAndFormatted() {
        // String2Date picks its format from the input's shape: "yyyy-MM-dd HH:mm", the same with
        // seconds, "dd/MM/yyyy" or "yyyyMMdd". A bare ISO date, free text or null gives null.
        assertEquals(at("2024-03-10 08:30", "yyyy-MM-dd HH:mm"), DateExt.String2Date("2024-03-10 08:30"))
        assertEquals(at("2024-03-10 08:30:15", "yyyy-MM-dd HH:mm:ss"), DateExt.String2Date("2024-03-10 08:30:15"))
        assertEquals(at("10/03/2024", "dd/MM/yyyy"), DateExt.String2Date("10/03/2024"))
        assertEquals(at("20240310", "yyyyMMdd"), DateExt.String2Date("20240310"))
        listOf(null, "2024-03-10", "tomorrow").forEach { assertNull(DateExt.String2Date(it)) }
        assertEquals(at("10.03.2024", "dd.MM.yyyy"), DateExt.String2Date("10.03.2024", "dd.MM.yyyy"))
        // A "T"-separated time with milliseconds parses to the same instant as the space-separated
        // form.
        assertEquals(at("2024-03-10 08:30:15.250", "yyyy-MM-dd HH:mm:ss.SSS"), DateExt.String2Date("2024-03-10T08:30:15.250"))
        assertEquals("10/03/2024", DateExt.formatDateToView("2024-03-10T08:30:15.250", "dd/MM/yyyy"))
        val march10 = Calendar.getInstance().apply { time = at("2024-03-10", "yyyy-MM-dd") }
        // addList adds each field's amount, so DAY_OF_MONTH plus 2 turns 10 March into 12 March;
        // the next line shows march10 itself keeps its date.
        assertEquals(at("2024-03-12", "yyyy-MM-dd"), march10.addList(hashMapOf(Calendar.DAY_OF_MONTH to 2)).time)
        assertEquals(at("2024-03-10", "yyyy-MM-dd"), march10.time)

        // formatDateToView accepts the same input shapes as String2Date; null gives "Error!!" and
        // unparseable text comes back unchanged.
        assertEquals(listOf("10/03/2024", "2024-03-10", "10/03", "Error!!", "bad"), listOf(
            DateExt.formatDateToView("2024-03-10 08:30:15", "dd/MM/yyyy"), DateExt.formatDateToView("10/03/2024", "yyyy-MM-dd"),
            DateExt.formatDateToView("20240310", "dd/MM"), DateExt.formatDateToView(null, "dd/MM"), DateExt.formatDateToView("bad", "dd/MM")))
        // formatServerDateToView turns null into "" and returns unparseable text as it is.
        assertEquals(listOf("10/03/2024", "", "x"), listOf("2024-03-10T08:30:00", null, "x").map { DateExt.formatServerDateToView(it) })
        assertEquals(listOf("2024-03-10T00:00:00.000", "junk"), listOf("10/03/2024", "junk").map { DateExt.formateDate2Server(it) })
        assertEquals(listOf("10/03/2024", "erroe format"), listOf("2024-03-10", "x").map { DateExt.format(it, "yyyy-MM-dd", "dd/MM/yyyy") })
        // With true, formateDate2View gives "Mar 10" for either the "T" or the space form, and ""
        // when the text cannot be parsed.
        assertEquals(listOf("Mar 10", "Mar 10", ""),
            listOf("2024-03-10T08:30:00.000", "2024-03-10 08:30:00", "x").map { DateExt.formateDate2View(it, true) })
        // 13:05 becomes "01:05 PM" here, zero-padded, while formatTimeAmPm(13, 5) on the next
        // lines gives "1:05 PM" and midnight gives "12:00 AM".
        assertEquals(listOf("10/03/2024 01:05 PM", "01:05 PM"), at("2024-03-10 13:05", "yyyy-MM-dd HH:mm").let {
            listOf(DateExt.parseDateTimeAMPM(it), DateExt.parseTimeAMPM(it)) })

        assertEquals(at("10/03/2024", "dd/MM/yyyy"), "10/03/2024".getDateFromString("dd/MM/yyyy"))
        // Unparseable text falls back to the current time, checked to within 5 s.
        assertTrue(Math.abs("x".getDateFromString("dd/MM/yyyy").time - System.currentTimeMillis()) < 5000)
        // formatCal takes a zero-based month, so (2024, 0, 5) is "2024-01-05".
        assertEquals(listOf("2024-01-05", "1:05 PM", "12:00 AM"), listOf(formatCal(2024, 0, 5), formatTimeAmPm(13, 5), formatTimeAmPm(0, 0)))
        // localMille gives epoch milliseconds, or 0 when parsing fails.
        assertEquals(listOf(at("2024-03-10 12:00", "yyyy-MM-dd HH:mm").time, 0L),
            listOf("2024-03-10 12:00", "x").map { it.localMille("yyyy-MM-dd HH:mm") })
        assertEquals(listOf(true, false), listOf("10/03/2024", "abc").map { it.isDate("dd/MM/yyyy") })
        // before is true only for a parseable date earlier than now; a year-2999 date and junk
        // both give false.
        assertEquals(listOf(true, false, false), listOf("01/01/2000", "01/01/2999", "x").map { it.before("dd/MM/yyyy") })
        assertEquals(listOf(true, false), listOf(SimpleDateFormat("dd/MM/yyyy").format(Date()), "01/01/2000").map { it.isToday("dd/MM/yyyy") })
        // On failure, formatDate returns "" while LocalizeDate returns the "erroe format" text.
        assertEquals(listOf("10/03/2024", ""), listOf("2024-03-10", "x").map { it.formatDate("yyyy-MM-dd", "dd/MM/yyyy") })
        assertEquals(listOf("10/03/2024", "erroe format"), listOf("10/03/2024", "x").map { it.LocalizeDate("dd/MM/yyyy") })
        // Both digit sets map to 0-9, and other characters such as "a" and "7" stay as they are.
        assertEquals("0123456789 3a7 0123456789", "٠١٢٣٤٥٦٧٨٩ ٣a7 ۰۱۲۳۴۵۶۷۸۹".arabicToDecimal())

        // The zone is forced to GMT+3 and restored in finally, so later tests keep the JVM's zone.
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
            // 12:00 read as UTC is 15:00 in GMT+3; likewise the same text read as UTC is 3 hours
            // later in epoch milliseconds than when read in local time.
            assertEquals("15:00", "2024-03-10 12:00".formatDate("yyyy-MM-dd HH:mm", "HH:mm", "UTC"))
            assertEquals(TimeUnit.HOURS.toMillis(3), "2024-03-10 12:00".let { it.localMille("yyyy-MM-dd HH:mm", "UTC") - it.localMille("yyyy-MM-dd HH:mm") })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun timeDifferencesFollowTheirLadder() {
        val now = System.currentTimeMillis()
        // The ages step through the ladder: 10 s, 40 s, 5 min, 3 h, 4 days and 30 days; the added
        // 1000 ms puts each just past its whole unit.
        val ago = listOf(10_000L, 40_000L, TimeUnit.MINUTES.toMillis(5) + 1000, TimeUnit.HOURS.toMillis(3) + 1000,
            TimeUnit.DAYS.toMillis(4) + 1000, TimeUnit.DAYS.toMillis(30))
        // Past the daily labels, the text falls back to a "MMM dd" date of the moment itself.
        val expected = listOf("Just now", "40 s", "5m ago", "3h ago", "4d ago", SimpleDateFormat("MMM dd").format(Date(now - ago[5])))
        assertEquals(expected, ago.map { DateExt.getUnixTimeDifference(Date(now - it)) })
        assertEquals(expected, ago.map { DateExt.getTimeDifference(now - it) })
        // A date 40.5 s ahead also reads "40 s", so the sign of the gap does not change this
        // label.
        assertEquals("40 s", DateExt.getUnixTimeDifference(Date(now + 40_500)))
        // 30 hours back can cross one or two midnights depending on the time of day the test runs,
        // so either label is accepted.
        val day = DateExt.getUnixTimeDifference(Date(now - TimeUnit.HOURS.toMillis(30)))
        assertTrue(day, day == "Yesterday" || day == "Two Days ago")
        assertEquals(listOf("Today", "Yesterday", "Two Days ago"), listOf(0, 1, 2).map { DateExt.getDayDifference(now - TimeUnit.DAYS.toMillis(it.toLong())) })
        // checkDateDifference turns true at a full day: 1439 minutes give false and 1440 give
        // true.
        assertEquals(listOf(false, true), listOf(23 * 60 + 59, 24 * 60).map { DateExt.checkDateDifference(Date(now - TimeUnit.MINUTES.toMillis(it.toLong()))) })
        // getDateDif truncates: 90 minutes in HOURS is 1.
        assertEquals(1L, DateExt.getDateDif(Date(now), Date(now + TimeUnit.MINUTES.toMillis(90)), TimeUnit.HOURS))
    }

    @Test
    fun listsTextViewsAndFieldChecks() {
        // split makes chunks of n with a shorter last one; an empty list accepts 0, but a
        // non-empty list with 0 throws IllegalArgumentException.
        assertEquals(listOf(listOf(1, 2), listOf(3, 4), listOf(5)), listOf(1, 2, 3, 4, 5).split(2))
        assertEquals(listOf(listOf(1, 2), listOf(3, 4)), listOf(1, 2, 3, 4).split(2))
        assertEquals(emptyList<List<Int>>(), emptyList<Int>().split(0))
        assertThrows(IllegalArgumentException::class.java) { listOf(1).split(0) }
        val list = arrayListOf(9)
        // set replaces the list's contents, and the extra argument goes before the new items: [9]
        // with ([1, 2], 0) becomes [0, 1, 2].
        list.set(arrayListOf(1, 2), 0)
        assertEquals(listOf(0, 1, 2), list)
        list.set(arrayListOf(3))
        assertEquals(listOf(3), list)

        val tv = TextView(ctx)
        // The same TextView takes each value in turn: "NULL" leaves "abc" showing, null shows the
        // given "-", and "" clears the text.
        assertEquals(listOf("abc", "abc", "-", ""), listOf("abc", "NULL", null, "").mapIndexed { i, v ->
            if (i == 2) tv.nullSafe(v, "-") else tv.nullSafe(v)
            tv.text.toString() })

        val msg = ctx.getString(R.string.notvalidEmpty)
        val e = EditText(ctx)
        // Each check asserts both the result and that the error holds the message exactly when the
        // check fails, and is cleared when it passes.
        fun check(text: String, result: Boolean, f: EditText.() -> Boolean) {
            e.setText(text)
            assertEquals(text, result, e.f())
            assertEquals(text, if (result) null else msg, e.error?.toString())
        }
        // An empty field counts as empty and gets the error; typing text and checking again clears
        // it.
        assertTrue(e.isEmpty(R.string.notvalidEmpty))
        assertEquals(msg, e.error.toString())
        e.setText("x")
        assertFalse(e.isEmpty(R.string.notvalidEmpty))
        assertNull(e.error)
        check("x", false) { isValid(false, R.string.notvalidEmpty) }
        check("x", true) { isValid(true, R.string.notvalidEmpty) }
        // isDefault fails when the text equals the placeholder "Select".
        check("Select", false) { isDefault("Select", R.string.notvalidEmpty) }
        check("Other", true) { isDefault("Select", R.string.notvalidEmpty) }
        // With 6, five characters fail and six pass.
        check("abc12", false) { islength(6, R.string.notvalidEmpty) }
        check("abc123", true) { islength(6, R.string.notvalidEmpty) }
        // isMatching is case-sensitive: "Pass" does not match "pass".
        check("Pass", false) { isMatching("pass", R.string.notvalidEmpty) }
        check("pass", true) { isMatching("pass", R.string.notvalidEmpty) }
        // Plus signs and dotted names pass; a one-letter ending, a space or empty text fail.
        listOf("a.b-c@mail.example.io" to true, "a+b@x.co" to true, "a@b.c" to false, "a b@c.io" to false, "" to false)
            .forEach { (t, ok) -> check(t, ok) { isValidEmail(R.string.notvalidEmpty) } }
        // A 10-digit local number and a spaced "+962" number pass; empty text and letters fail.
        assertEquals(listOf(true, true, false, false), listOf("0791234567", "+962 79 123 4567", "", "phone").map { it.isValidMobile() })
    }

    @Test
    fun requestPartsFollowTheFieldTypes() {
        val image = File.createTempFile("scan", ".jpg").apply { writeBytes(ByteArray(10)) }
        val parts = ReplayCliame(7, "ok", image.path).toRequestParts()
        assertEquals(setOf("form-data; name=\"id\" null 7", "form-data; name=\"comment\" null ok",
            "form-data; name=\"file\"; filename=\"${image.name}\" image/* 10"),
            parts.map { "${it.headers()!!.get("Content-Disposition")} ${it.body().contentType()} " +
                if (it.body().contentType() == null) body(it.body()) else it.body().contentLength() }.toSet())
        // A blank path yields no file part, leaving only id and comment.
        assertEquals(listOf("form-data; name=\"id\"", "form-data; name=\"comment\""),
            ReplayCliame(7, "ok", " ").toRequestParts().map { it.headers()!!.get("Content-Disposition") })

        // toRequest instead maps each field name to a body: text typed "multipart/form-data;
        // charset=utf-8" and the file typed "image/jpg".
        val map = ReplayCliame(7, "ok", image.path).toRequest()
        assertEquals(setOf("id", "comment", "file"), map.keys)
        assertEquals(listOf("multipart/form-data; charset=utf-8", "ok"), map["comment"]!!.let { listOf(it.contentType().toString(), body(it)) })
        assertEquals(listOf("image/jpg", "10"), map["file"]!!.let { listOf(it.contentType().toString(), it.contentLength().toString()) })

        // Arguments alternate key and value, and a repeated key keeps its last value ("id" ends as
        // "5"); a key without a value throws IllegalArgumentException.
        assertEquals(mapOf<Any, Any>("id" to "5", "n" to 2), GsonHelper.getJsonMap("id", "1", "n", 2, "id", "5"))
        assertThrows(IllegalArgumentException::class.java) { GsonHelper.getJsonMap("id") }
        // Known error codes give their reason phrase and 1992 gives the fallback text; 200 and -1
        // give null.
        assertEquals(listOf("Bad Request", "Not Found", "Bad Gateway", "WTF No response Code", null, null),
            listOf(400, 404, 502, 1992, 200, -1).map { HttpStatusCodes.getName(it) })
        // Only an object or an array counts as JSON; "" and a bare word do not.
        assertEquals(listOf(true, true, false, false), listOf("{\"a\":1}", "[1]", "", "ok").map { it.isJSONValid() })
    }

    @Test
    fun callbackPassesEveryErrorStatusToOnFailure() {
        val seen = mutableListOf<String>()
        val callback = object : RetrofitCallBack<String>() {
            override fun onSuccess(call: Call<String>, response: String?) { seen.add("ok $response") }
            override fun onFailure(call: Call<String>, t: Throwable) { seen.add("fail ${t.message}") }
        }
        @Suppress("UNCHECKED_CAST")
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null } as Call<String>
        callback.onResponse(call, Response.success("a"))
        // Each error status reaches onFailure with the status's reason phrase as the message (401
        // "Unauthorized", 404 "Not Found", 409 "Conflict"), while 422 gives a null message.
        listOf(401, 404, 409, 422).forEach { callback.onResponse(call, Response.error(it, ResponseBody.create(null, "{}"))) }
        assertEquals(listOf("ok a", "fail Unauthorized", "fail Not Found", "fail Conflict", "fail null"), seen)
    }
}
