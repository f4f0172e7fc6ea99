/*
 * Wraps one private SharedPreferences file holding the user id, login flag, token, user name,
 * player id and two more flags, exposing each as a property that reads with a default and writes
 * on assignment. The object keeps no values of its own, so every instance sees the same data.
 * Setters save in the background; clear() empties the file synchronously and then calls
 * Utils.clearApplicationData.
 */
package com.alretor.core.managers

import android.content.Context
import android.content.SharedPreferences

import com.alretor.core.utils.Utils

class UserManager(val context:Context) {
    val PREFS_FILENAME = "iTrans.prefs"
    private val USERID = "USERID"
    private val ISLOGIN = "ISLOGIN"
    private val TOKEN = "TOKEN"
    var prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_FILENAME, Context.MODE_PRIVATE
    )
    /**
     * Returns 1, not 0, when no id has been stored yet.
     */
    var userId: Int
        get() = prefs.getInt(USERID, 1)
        set(value) {
            // apply() updates memory at once and writes to disk later, so a following get already
            // sees the new value.
            prefs.edit().putInt(
                USERID,
                value
            ).apply()
        }
    var playerId: String
        get() = prefs.getString("playerId", "")
        set(value) {
            prefs.edit().putString(
                "playerId",
                value
            ).apply()
        }

    var isLogin: Boolean
        /**
         * Without JvmName, Java callers would see isLogin() and setLogin() for an is-prefixed
         * property.
         */
        @JvmName("getIsLogin")
        get() = prefs.getBoolean(ISLOGIN, false)
        @JvmName("setIsLogin")
        set(value) {
            prefs.edit().putBoolean(
                ISLOGIN,
                value
            ).apply()
        }
    var playerIdUpdated: Boolean
        get() = prefs.getBoolean("playerIdUpdated", false)
        set(value) {
            prefs.edit().putBoolean(
                "playerIdUpdated",
                value
            ).apply()
        }
    var isServiceProvider: Boolean
        get() = prefs.getBoolean("isServiceProvider", false)
        set(value) {
            prefs.edit().putBoolean(
                 "isServiceProvider",
                value
            ).apply()
        }

    var token: String
        get() = prefs.getString(TOKEN, "")!!
        set(value) {
            prefs.edit().putString(
                TOKEN,
                value
            ).apply()
        }
    var userName: String
        get() = prefs.getString("UserName", "")!!
        set(value) {
            prefs.edit().putString(
                "UserName",
                value
            ).apply()
        }
    fun clear(){
        // commit() writes synchronously, so the preferences are empty on disk before
        // Utils.clearApplicationData runs.
        prefs.edit().clear().commit()
        Utils.clearApplicationData(context);
    }
    companion object{
        /**
         * Lets callers write UserManager[context]; each call builds a new instance over the same
         * file.
         */
        operator fun get( context: Context):UserManager{
            return UserManager(context)
        }
    }

}
