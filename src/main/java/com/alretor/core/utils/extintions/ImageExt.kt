/*
 * Sizes an ImageView to the screen width at a given aspect ratio, fills it from an asset bitmap,
 * or loads it from a URL through Picasso. The callback variants build a KCallback from a receiver
 * lambda and pass it to RequestCreator.into, so the handlers run when Picasso finishes.
 */
package com.alretor.core.utils.extintions

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import com.alretor.core.utils.Utils
import com.alretor.core.utils.logger.Log
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.InputStream

fun ImageView.setImageSize(postH: Int, postW: Int, widthMargin: Int = 0) {
    val displaymetrics = resources.displayMetrics
    val w = displaymetrics.widthPixels - Utils.dpToPx(context, widthMargin).toInt()
    // The height keeps the postW:postH ratio: w=1000, postW=400 and postH=300 give h=750.
    val h = (w / ((postW.toFloat()) / postH)).toDouble()

    Log.e("setImageSize", "w=$w h=$h")

    // New params replace the old ones, so any margins set earlier are dropped.
    layoutParams = LinearLayout.LayoutParams(w, h.toInt())
    requestLayout()
}

fun ImageView.setImageAssets(file:String) {
    var inputStream: InputStream? = null
    try {
        // get input stream
        inputStream = context.assets.open(file)
        // decode image as Bitmap
        val d = BitmapFactory.decodeStream(inputStream)
        // set image to ImageView
        setImageBitmap(d)
    } catch (ex: Exception) {
        // A failure to open the asset leaves the current image as it is, and the finally block
        // still closes the stream.
        return
    } finally {
        try {
            inputStream?.close()
        } catch (e: Exception) {
        }
    }
}

fun ImageView.loadUrl(url:String?, placeHolder:Int=0)
{
    // With a null or empty url, Picasso is skipped, and the placeholder is shown only when it is
    // nonzero.
    if (url.isNullOrEmpty()) return placeHolder.takeIf { it!=0 }?.let { setImageResource(it) } ?: kotlin.Unit

    Log.e("Image",url)

    var c =  Picasso.get().load(url)
    if (placeHolder!=0)
    {
        c.placeholder(placeHolder)
        c.error(placeHolder)
    }
    c.into(this)
}

fun ImageView.loadUrl(url:String,callback:(KCallback.()->Unit))
{
    Picasso.get().load(url).intoWithCallback(this, callback)
}

fun RequestCreator.intoWithCallback(target: ImageView,callback: KCallback.() -> Unit) {
    into(target, KCallback().apply { callback() })
}
