package com.alretor.core.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Modifier

/**
 * Opens the app's database once (CoreApp.onCreate).
 */
object SweetSQLiteConfig {
    var helper: SQLiteOpenHelper? = null

    fun init(context: Context, dbName: String) {
        helper = object : SQLiteOpenHelper(context, dbName, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }
}

/**
 * Base of the stored models: save() writes the subclass's declared fields as one row of a table
 * named after the class, all columns TEXT, the first field being the primary key.
 */
abstract class SweetSQLite {
    // Transient, so Gson neither reads nor writes it.
    @Transient
    private var subclassInstance: Any? = null

    fun setSubclassInstance(obj: Any) {
        subclassInstance = obj
    }

    /**
     * Inserts the row, or replaces the one with the same first field. Does nothing before
     * SweetSQLiteConfig.init.
     */
    fun save() {
        val db = SweetSQLiteConfig.helper?.writableDatabase ?: return
        val obj = subclassInstance ?: this
        val fields = obj.javaClass.declaredFields.filter { !it.isSynthetic && !Modifier.isStatic(it.modifiers) }
        if (fields.isEmpty()) return
        val table = obj.javaClass.simpleName
        val columns = fields.mapIndexed { i, f -> "\"${f.name}\" TEXT" + if (i == 0) " PRIMARY KEY" else "" }
        db.execSQL("CREATE TABLE IF NOT EXISTS \"$table\" (${columns.joinToString(", ")})")
        val values = ContentValues()
        for (f in fields) {
            f.isAccessible = true
            values.put(f.name, f.get(obj)?.toString())
        }
        db.insertWithOnConflict("\"$table\"", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
