// Stand-in for the app's backend API, written for this project (tests and local runs only): the 27
// endpoints of UserModel.Api, MainModel.EarningApi, CliamsModel.Api and MedicalModel.Api on the
// JDK's HttpServer, answering from stubs/server/data.json; writes stay in memory while it runs.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Each request goes through serve, which reads the body and parses it as JSON or multipart, then
 * finds the caller by looking up the "token" header in tokens. handle answers the open endpoints
 * and sends the rest to handleCaller, giving 401 when there is no known caller. Any exception
 * becomes a 500 with the exception text, and every answer is written as JSON. Failed login and
 * sign-up answer HTTP 200 with the error code inside the body. The url is fixed when the server is
 * built, but start must run before it answers. reset drops all tokens, so earlier logins stop
 * working.
 */
class StubServer(private val dataPath: String = "stubs/server/data.json") {
    private val gson = Gson()
    var state: Data = load()
        private set

    private fun load() = gson.fromJson(File(dataPath).readText(), Data::class.java)

    /** Back to the shipped data set, with no one logged in. */
    fun reset() {
        state = load()
        tokens.clear()
    }

    /** token -> account, one fresh token per login or sign-up. */
    val tokens = ConcurrentHashMap<String, Account>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String = "http://127.0.0.1:${server.address.port}/api/"

    fun start(): StubServer {
        server.createContext("/api/") { serve(it) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private class Answer(val code: Int, val body: Any?)

    class Part(val name: String, val filename: String?, val bytes: ByteArray)

    private fun serve(ex: HttpExchange) {
        val answer = try {
            val raw = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val parts = if (type.startsWith("multipart/")) parts(type, raw) else emptyList()
            val text = String(raw, Charsets.UTF_8)
            val body = if (type.contains("json") && text.isNotBlank()) gson.fromJson(text, JsonObject::class.java) else JsonObject()
            val caller = ex.requestHeaders.getFirst("token")?.let { tokens[it] }
            handle(ex.requestURI.path.removePrefix("/api/"), body, parts, caller)
        } catch (e: Exception) {
            e.printStackTrace()
            fail(500, e.toString())
        }
        val bytes = gson.toJson(answer.body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(answer.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun handle(name: String, b: JsonObject, parts: List<Part>, caller: Account?): Answer = when (name) {
        "login" -> login(b)
        "signup" -> signup(b)
        "get_ads" -> ok(state.ads)
        "get_news" -> ok(state.news)
        "getcontactphone" -> ok(mapOf("phone" to state.contactPhone))
        "getapphead" -> ok(mapOf("title" to state.appHead))
        "get_providers_types" -> ok(state.providerTypes)
        "get_specialties" -> ok(state.specialities)
        "get_cities" -> ok(state.cities)
        "get_areas" -> ok(state.areas.filter { it.CITY_ID == b.str("city_id") })
        "search" -> ok(search(b).map { providerJson(it, caller) })
        "view_provider" -> provider(b.int("id"))?.let { ok(providerJson(it, caller)) } ?: fail(404, "No such provider")
        "feedback" -> {
            state.feedbacks.add(Feedback(b.str("name"), b.str("number"), b.str("email"), b.str("note"), caller?.USER_ID ?: 0))
            ok(msg(200, "Thank you, your message was received"))
        }
        else -> if (caller == null) fail(401, "Unauthorized") else handleCaller(name, b, parts, caller)
    }

    private fun handleCaller(name: String, b: JsonObject, parts: List<Part>, caller: Account): Answer = when (name) {
        "favorite" -> provider(b.int("id"))?.let {
            if (!caller.FAVORITES.remove(it.BP_ID)) caller.FAVORITES.add(it.BP_ID)
            ok(msg(200, "OK"))
        } ?: fail(404, "No such provider")
        "get_favorite" -> ok(caller.FAVORITES.mapNotNull { provider(it) }.map { providerJson(it, caller) })
        "has_notifications" -> ok(mapOf("COUNT" to notifications(caller).count { it.IS_READ == 0 }))
        "get_notifications" -> ok(notifications(caller).map { gson.toJsonTree(it).asJsonObject.apply { remove("USER_ID") } })
        "read_notification" -> notifications(caller).find { it.NOTIFICATION_ID == b.str("notification_id") }?.let {
            it.IS_READ = 1
            ok(msg(200, "OK"))
        } ?: fail(404, "No such notification")
        "get_claims" -> getClaims(b, caller)
        "view_claim" -> visibleClaims(caller).find { it.APPROVAL_ID == b.int("approval_id") }
            ?.let { ok(claimJson(it)) } ?: fail(404, "No such claim")
        "rate_claim" -> state.claims.find { it.APPROVAL_ID == b.int("approval_id") && caller.USER_TYPE_ID == 1 && it.INSURED_ID == caller.INSURED_ID }?.let {
            it.BP_RATE = b.str("rate")
            it.RATE_NOTES = b.str("notes")
            ok(msg(200, "OK"))
        } ?: fail(404, "No such claim")
        "get_claims_count" -> ok(state.statuses.map { s ->
            mapOf("STATUS_NAME" to s.STATUS_NAME, "STATUS_ID" to s.STATUS_ID,
                "APPROVALS_COUNT" to visibleClaims(caller).count { it.STATUS_ID == s.STATUS_ID }.toString())
        })
        "get_claims_by_status" -> ok(visibleClaims(caller).filter { it.STATUS_ID == b.int("status_id") }.map {
            val person = insured(it.INSURED_ID)
            mapOf("APPROVAL_ID" to it.APPROVAL_ID, "CLIENT_NAME" to person?.CLIENT_NAME, "INSURED_NAME" to person?.INSURED_NAME,
                "TEATMENT_DATE" to it.TREATMENT_DATE, "STATUS_NAME" to statusName(it.STATUS_ID), "STATUS_ID" to it.STATUS_ID)
        })
        "reply_to_claim" -> if (caller.USER_TYPE_ID != 2) fail(403, "Providers only") else {
            val id = parts.find { it.name == "id" }?.let { String(it.bytes).toIntOrNull() }
            val file = parts.find { it.name == "file" }
            visibleClaims(caller).find { it.APPROVAL_ID == id }?.let {
                state.replies.add(Reply(it.APPROVAL_ID, caller.USER_ID, parts.find { p -> p.name == "comment" }?.let { p -> String(p.bytes) } ?: "",
                    file?.filename, file?.bytes?.size ?: 0))
                ok(msg(200, "OK"))
            } ?: fail(404, "No such claim")
        }
        "get_insurers" -> ok(state.insurers)
        "statment" -> if (caller.USER_TYPE_ID != 2) fail(403, "Providers only") else {
            val insurer = b.str("insurer")
            val rows = state.statements.filter { it.BP_ID.toString() == caller.BP_ID && (insurer == "0" || it.INSURER_ID == insurer) }
            ok(mapOf("statment" to rows.groupBy { it.ACC_MONTH }.map { (month, r) -> mapOf("ACC_MONTH" to month) + sums(r) },
                "total" to sums(rows)))
        }
        "updateplayerid" -> {
            caller.PLAYER_ID = b.str("player_id")
            ok(msg(200, "OK"))
        }
        else -> fail(404, "Unknown endpoint $name")
    }

    private fun login(b: JsonObject): Answer {
        val account = state.users.find { it.MOBILE == b.str("login_name") && it.PASSWORD == b.str("password") }
            ?: return ok(msg(401, "Wrong mobile number or password"))
        return ok(session(account, b))
    }

    private fun signup(b: JsonObject): Answer {
        val person = state.insured.find { it.INSURED_ID == b.str("insured_id") && it.NATIONAL_NO == b.str("national_no") }
            ?: return ok(msg(404, "The insured id and national number do not match"))
        if (state.users.any { it.MOBILE == b.str("mobile_no") })
            return ok(msg(409, "This mobile number is already registered"))
        if (state.users.any { it.USER_TYPE_ID == 1 && it.INSURED_ID == person.INSURED_ID })
            return ok(msg(409, "This insured person already has an account"))
        val account = Account(state.users.maxOf { it.USER_ID } + 1, 1, person.INSURED_ID, person.INSURED_NAME, "",
            b.str("mobile_no"), b.str("password"))
        state.users.add(account)
        return ok(session(account, b))
    }

    /** Logs the account in from the device that sent [b]. */
    private fun session(a: Account, b: JsonObject): Map<String, Any> {
        a.DEVICE_ID = b.str("device_id")
        val token = UUID.randomUUID().toString()
        tokens[token] = a
        return mapOf("token" to token, "message" to mapOf("code" to 200, "message" to "OK"),
            "user" to mapOf("USER_ID" to a.USER_ID, "USER_TYPE_ID" to a.USER_TYPE_ID, "INSURED_ID" to a.INSURED_ID,
                "USER_NAME" to a.USER_NAME, "BP_ID" to a.BP_ID))
    }

    private fun search(b: JsonObject): List<Provider> {
        val type = b.int("type_id")
        val city = b.int("city_id")
        val area = b.int("area_id")
        val speciality = b.int("speciality_id")
        return state.providers.filter {
            (type == 0 || it.BP_TYPE_ID == type) && (city == 0 || it.CITY_ID == city) && (area == 0 || it.AREA_ID == area) &&
                (speciality == 0 || it.BP_SPECIALITY_ID == speciality) && it.BP_NAME.contains(b.str("name").trim(), ignoreCase = true)
        }
    }

    /** A member's claims are those of its insured person; a provider's are those made at it. */
    private fun visibleClaims(a: Account) =
        state.claims.filter { if (a.USER_TYPE_ID == 2) it.BP_ID.toString() == a.BP_ID else it.INSURED_ID == a.INSURED_ID }

    private fun getClaims(b: JsonObject, caller: Account): Answer {
        val insuredId = b.str("insured_id")
        if (caller.USER_TYPE_ID != 2 || insuredId == "0") return ok(visibleClaims(caller).map { claimJson(it) })
        val nationalNo = b.str("national_no").ifEmpty { b.str("national_id") }
        val person = state.insured.find { it.INSURED_ID == insuredId && it.NATIONAL_NO == nationalNo }
            ?: return fail(404, "No insured person with this id and national number")
        return ok(visibleClaims(caller).filter { it.INSURED_ID == person.INSURED_ID }.map { claimJson(it) })
    }

    private fun claimJson(c: Claim): Map<String, Any?> {
        val person = insured(c.INSURED_ID)
        val a = c.APPROVED_SERVICES
        return mapOf("APPROVAL_ID" to c.APPROVAL_ID, "BP_NAME" to provider(c.BP_ID)?.BP_NAME, "DATE_RECEIVED" to c.DATE_RECEIVED,
            "DIAGNOSIS_NAME" to c.DIAGNOSIS_NAME, "STATUS_NAME" to statusName(c.STATUS_ID), "STATUS_ID" to c.STATUS_ID,
            "POLICY_NAME" to person?.POLICY_NAME, "INSURED_NAME" to person?.INSURED_NAME, "DOCTOR_NAME" to c.DOCTOR_NAME,
            "TREATMENT_DATE" to c.TREATMENT_DATE, "BP_RATE" to c.BP_RATE,
            "APPROVED_SERVICES" to a, "REJECTED_SERVICES" to c.REJECTED_SERVICES,
            "APPROVED_SERVICES_TOTAL" to mapOf("QTY" to a.sumOf { it.QTY.toInt() }.toString(),
                "BILLED_AMOUNT" to a.sumOf { BigDecimal(it.BILLED_AMOUNT) }.toPlainString(),
                "BILLED_CO_INSURANCE" to a.sumOf { BigDecimal(it.BILLED_CO_INSURANCE) }.toPlainString(),
                "BILLED_NET_AMOUNT" to a.sumOf { BigDecimal(it.BILLED_NET_AMOUNT) }.toPlainString()))
    }

    private fun providerJson(p: Provider, caller: Account?): Map<String, Any?> = mapOf(
        "BP_ID" to p.BP_ID, "BP_NAME" to p.BP_NAME,
        "BP_TYPE_NAME" to state.providerTypes.find { it.BP_TYPE_ID == p.BP_TYPE_ID }?.BP_TYPE_NAME,
        "BP_SPECIALITY_NAME" to (state.specialities.find { it.BP_SPECIALITY_ID == p.BP_SPECIALITY_ID }?.BP_SPECIALITY_NAME ?: ""),
        "CITY_NAME" to state.cities.find { it.CITY_ID == p.CITY_ID }?.CITY_NAME,
        "AREA_NAME" to state.areas.find { it.AREA_ID == p.AREA_ID }?.AREA_NAME,
        "ADDRESS" to p.ADDRESS, "PHONE_NO" to p.PHONE_NO, "API_ICON_PATH" to p.API_ICON_PATH,
        "GPS_LATITUDE" to p.GPS_LATITUDE, "GPS_LONGITUDE" to p.GPS_LONGITUDE,
        "IS_FAVORITE" to if (caller?.FAVORITES?.contains(p.BP_ID) == true) 1 else 0)

    private fun sums(rows: List<StatementRow>) = mapOf(
        "BALANCE_AMOUNT" to rows.sumOf { BigDecimal(it.BALANCE_AMOUNT) }.toPlainString(),
        "NET_AMOUNT" to rows.sumOf { BigDecimal(it.NET_AMOUNT) }.toPlainString(),
        "PAYMENT_AMOUNT" to rows.sumOf { BigDecimal(it.PAYMENT_AMOUNT) }.toPlainString())

    private fun provider(id: Int) = state.providers.find { it.BP_ID == id }
    private fun insured(id: String) = state.insured.find { it.INSURED_ID == id }
    private fun statusName(id: Int) = state.statuses.find { it.STATUS_ID == id }?.STATUS_NAME
    private fun notifications(a: Account) = state.notifications.filter { it.USER_ID == a.USER_ID }

    private fun ok(body: Any?) = Answer(200, body)
    private fun fail(code: Int, text: String) = Answer(code, msg(code, text))
    private fun msg(code: Int, text: String) = mapOf("message" to mapOf("code" to code, "message" to text))

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.int(key: String): Int = str(key).toIntOrNull() ?: 0

    /** Minimal multipart/form-data reader: each part's name, optional filename and bytes. */
    private fun parts(contentType: String, raw: ByteArray): List<Part> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyList()
        return String(raw, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { chunk ->
            val head = chunk.substringBefore("\r\n\r\n", "")
            val name = Regex("""[;\s]name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val filename = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
            Part(name, filename, chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }
}
