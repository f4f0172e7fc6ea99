/*
 * Turns the fields of a bound object into a map from field name to OkHttp RequestBody, for use as
 * multipart parts. setsubObject must be called first: it records the object and its class's
 * declared fields. toRequest then reads each non-synthetic field's value by reflection, sending it
 * as file contents when its TYPE annotation says IMAGE and as text otherwise.
 */
package com.alretor.core.api

import com.alretor.core.api.interceptors.PartType
import com.alretor.core.api.interceptors.TYPE
import com.alretor.core.utils.logger.Log
import java.io.File
import java.lang.reflect.Field
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody

open class ToPart
{
    private
    var fields = arrayOf<Field>()

    var mObj: ToPart? = null

    fun setsubObject(obj: ToPart)
    {

        // declaredFields covers only the runtime class's own fields, not inherited ones; before
        // this call fields is empty and toRequest returns an empty map.
        fields = obj::class.java.declaredFields
        mObj = obj
    }

    @Throws(IllegalAccessException::class)
    fun toRequest(): HashMap<String, RequestBody>
    {
        val retVal = HashMap<String, RequestBody>()

        for (field in fields)
        {
            if (!field.isSynthetic)
            {
                field.isAccessible = true
                var annotations = field.getAnnotation(TYPE::class.java)
                var priority = PartType.TEXT
                if (annotations != null)
                {
                    priority = annotations.priority
                }

                Log.oldLog(field.name, ("Type=" + priority + "=> " + field.get(mObj).toString() + "=>" + field.name))
                if (priority == PartType.IMAGE)
                {
                    val files = File(field.get(mObj).toString())
                    val mKey = field.name
                    val reqFile = RequestBody
                            .create(MediaType.parse(GsonHelper.MULTIPART_FORM_DATA), files)
                    retVal[mKey] = reqFile
                }
                else if (priority == PartType.TEXT)
                {
                    val mKey = field.name
                    val reqFile = RequestBody
                            .create(MediaType.parse(GsonHelper.MULTIPART_FORM_DATA), field.get(mObj).toString())
                    retVal[mKey] = reqFile
                }

            }

        }
        return retVal
    }
}
