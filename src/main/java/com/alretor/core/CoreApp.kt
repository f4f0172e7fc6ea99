/*
 * Application base class that wraps the base context with the app locale, initialises
 * SweetSQLiteConfig and installs a shared Picasso instance. Picasso downloads through OkHttp with
 * a disk cache capped at Long.MAX_VALUE bytes and has indicators and logging off. Android calls
 * attachBaseContext before onCreate, so appIns is set and the locale applied before any other
 * setup.
 */
package com.alretor.core

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.alretor.core.database.SweetSQLiteConfig
import com.alretor.core.managers.LangManager
import com.alretor.core.utils.logger.Log
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

abstract class CoreApp : Application() {
    private val TAG="App"

    override fun onCreate() {
        super.onCreate()
        SweetSQLiteConfig.init(this,"itrance")


        val builder = Picasso.Builder(this)
        builder.downloader(OkHttp3Downloader(this,Long.MAX_VALUE))
        val built = builder.build()
        built.setIndicatorsEnabled(false)
        built.setLoggingEnabled(false)
        Picasso.setSingletonInstance(built)
    }
    companion object Factory{
        /**
         * Null until attachBaseContext runs; it then holds the single live application object.
         */
        var appIns:CoreApp?=null
        fun get() = appIns
    }


    override fun attachBaseContext(base: Context) {
        appIns=this
        super.attachBaseContext(LangManager.Factory.get(base).setLocale())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the locale after each configuration change.
        LangManager.Factory.get(this).setLocale()
        Log.d(TAG,"onConfigurationChanged: ${newConfig.locale.language}")
    }

}
