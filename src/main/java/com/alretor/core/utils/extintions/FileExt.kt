package com.alretor.core.utils.extintions

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.io.InputStream

/**
 * With no cursor, no row or no DATA column the Uri's own path is reused; otherwise the DATA column
 * of the first row is read. The cursor is always closed.
 */
fun Uri.realPath(context: Context): Uri {
  val cursor = context.contentResolver.query(this, null, null, null, null)
  val path: String = if (cursor == null) {
    this.path
  } else {
    try {
      cursor.moveToFirst()
      val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
      val result: String = cursor.getString(idx)
      result
    } catch (e: Exception) {
      // No row or no DATA column: the Uri's own path, as without a cursor.
      this.path
    } finally {
      cursor.close()
    }
  }
  return Uri.parse(path)
}

fun String.toUri(): Uri {
  return Uri.parse(this)
}

fun File.toUri(): Uri {
  return Uri.fromFile(this)
}

fun Uri.toFile(): File {
  return File(this.path);
}

/**
 * Closes both streams after copying; an existing file is overwritten.
 */
fun File.copyInputStreamToFile(inputStream: InputStream) {
  inputStream.use { input ->
    this.outputStream().use { fileOut ->
      input.copyTo(fileOut)
    }
  }
}
