// Data of the stand-in backend (see StubServer.kt), written for this project: loaded from
// stubs/server/data.json. Lists the server writes to are mutable; tests may read them.
package stubserver

class Data(
    val users: MutableList<Account> = mutableListOf(),
    val insured: List<Insured> = listOf(),
    val cities: List<City> = listOf(),
    val areas: List<Area> = listOf(),
    val providerTypes: List<ProviderType> = listOf(),
    val specialities: List<Speciality> = listOf(),
    val providers: List<Provider> = listOf(),
    val statuses: List<Status> = listOf(),
    val claims: List<Claim> = listOf(),
    val notifications: List<Notification> = listOf(),
    val ads: List<Ad> = listOf(),
    val news: List<News> = listOf(),
    val contactPhone: String = "",
    val appHead: String = "",
    val insurers: List<Insurer> = listOf(),
    val statements: List<StatementRow> = listOf(),
    val feedbacks: MutableList<Feedback> = mutableListOf(),
    val replies: MutableList<Reply> = mutableListOf()
)

/** USER_TYPE_ID 1 is a member (INSURED_ID), 2 a provider (BP_ID). FAVORITES holds provider ids. */
class Account(
    var USER_ID: Int = 0,
    var USER_TYPE_ID: Int = 0,
    var INSURED_ID: String = "",
    var USER_NAME: String = "",
    var BP_ID: String = "",
    var MOBILE: String = "",
    var PASSWORD: String = "",
    var PLAYER_ID: String = "",
    var DEVICE_ID: String = "",
    val FAVORITES: MutableList<Int> = mutableListOf()
)

class Insured(
    val INSURED_ID: String = "",
    val NATIONAL_NO: String = "",
    val INSURED_NAME: String = "",
    val POLICY_NAME: String = "",
    val CLIENT_NAME: String = ""
)

class City(val CITY_ID: Int = 0, val CITY_NAME: String = "")

class Area(val AREA_ID: Int = 0, val CITY_ID: String = "", val AREA_NAME: String = "")

class ProviderType(val BP_TYPE_ID: Int = 0, val BP_TYPE_NAME: String = "", val API_ICON_PATH: String = "", val API_HAS_SPECIALITY: Int = 0)

class Speciality(val BP_SPECIALITY_ID: Int = 0, val BP_SPECIALITY_NAME: String = "")

/** BP_SPECIALITY_ID 0 means none. */
class Provider(
    val BP_ID: Int = 0,
    val BP_NAME: String = "",
    val BP_TYPE_ID: Int = 0,
    val BP_SPECIALITY_ID: Int = 0,
    val CITY_ID: Int = 0,
    val AREA_ID: Int = 0,
    val ADDRESS: String = "",
    val PHONE_NO: String = "",
    val API_ICON_PATH: String = "",
    val GPS_LATITUDE: String = "",
    val GPS_LONGITUDE: String = ""
)

class Status(val STATUS_ID: Int = 0, val STATUS_NAME: String = "")

/** STATUS_ID: 1 new, 2 approved, 3 rejected, 4 deleted, 5 in hold. BP_RATE is empty until rated. */
class Claim(
    val APPROVAL_ID: Int = 0,
    val BP_ID: Int = 0,
    val INSURED_ID: String = "",
    val STATUS_ID: Int = 0,
    val DATE_RECEIVED: String = "",
    val TREATMENT_DATE: String = "",
    val DIAGNOSIS_NAME: String = "",
    val DOCTOR_NAME: String = "",
    var BP_RATE: String = "",
    var RATE_NOTES: String = "",
    val APPROVED_SERVICES: List<ApprovedService> = listOf(),
    val REJECTED_SERVICES: List<RejectedService> = listOf()
)

class ApprovedService(
    val APPROVAL_DTL_SEQ: String = "",
    val BILLED_AMOUNT: String = "0",
    val BILLED_CO_INSURANCE: String = "0",
    val BILLED_NET_AMOUNT: String = "0",
    val CPT_CODE_ID: String = "",
    val QTY: String = "0",
    val SERVICE_NAME: String = ""
)

class RejectedService(
    val APPROVAL_DTL_SEQ: String = "",
    val CPT_CODE_ID: String = "",
    val SERVICE_NAME: String = "",
    val QTY: String = "0",
    val REJECTION_NAME: String = ""
)

/** NOTIFICATION_TYPE 1 points at the claim APPROVAL_ID. USER_ID is not sent to the app. */
class Notification(
    val NOTIFICATION_ID: String = "",
    val USER_ID: Int = 0,
    val NOTIFICATION_DATE: String = "",
    val NOTIFICATION_TITLE: String = "",
    val NOTIFICATION_TEXT: String = "",
    val NOTIFICATION_TYPE: Int = 0,
    val APPROVAL_ID: Int = 0,
    val IS_PUSHED: String = "1",
    var IS_READ: Int = 0
)

class Ad(val ADV_ID: String = "", val IMAGE_LINK: String = "", val ADV_LINK: String = "")

class News(val MSG_ID: String = "", val MSG_TITLE: String = "", val MSG_DATE: String = "", val MSG_TXT: String = "")

class Insurer(val INSURER_ID: String = "", val INSURER_NAME: String = "")

/** One month of a provider's account with one insurer; amounts are decimal strings. */
class StatementRow(
    val BP_ID: Int = 0,
    val INSURER_ID: String = "",
    val ACC_MONTH: String = "",
    val NET_AMOUNT: String = "0",
    val PAYMENT_AMOUNT: String = "0",
    val BALANCE_AMOUNT: String = "0"
)

class Feedback(val name: String = "", val number: String = "", val email: String = "", val note: String = "", val USER_ID: Int = 0)

/** A provider's reply to a claim: its comment and the attached file's name and size in bytes. */
class Reply(val APPROVAL_ID: Int = 0, val USER_ID: Int = 0, val comment: String = "", val fileName: String? = null, val fileSize: Int = 0)
