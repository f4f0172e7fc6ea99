/*
 * A Picasso transformation that draws the bitmap as a rounded rectangle, inset by margin on each
 * side, onto a new ARGB_8888 bitmap of the same size, leaving the corners transparent.
 */
package com.alretor.core.utils.extintions

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedTransformation(
    private val radius: Float? = null,
    private val margin: Float = 0f
) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // A null radius uses half the width and half the height, so a 200x100 bitmap becomes an
        // ellipse.
        canvas.drawRoundRect(
            margin,
            margin,
            source.width.toFloat() - margin,
            source.height.toFloat() - margin,
            radius ?: (source.width.toFloat() / 2), radius ?: (source.height.toFloat() / 2),
            paint
        )

        if (source != output) {
            source.recycle()
        }
        return output
    }

    override fun key(): String {
        // The key holds both settings, so Picasso caches each variant apart.
        return "rounded(radius=$radius, margin=$margin)"
    }
}
