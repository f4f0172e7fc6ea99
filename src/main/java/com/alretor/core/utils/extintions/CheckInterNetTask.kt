package com.alretor.core.utils.extintions

import android.os.AsyncTask
import com.alretor.core.utils.Utils

/**
 * An AsyncTask that runs Utils.isInternetAvailable on a background thread and then hands the
 * Boolean result to innerFun on the main thread via onPostExecute.
 */
class CheckInterNetTask(val innerFun : (Boolean) -> Unit) : AsyncTask<Unit, Unit, Boolean>() {

    override fun doInBackground(vararg params : Unit): Boolean {
        return Utils.isInternetAvailable()
    }

    override fun onPostExecute(result : Boolean) {
        super.onPostExecute(result);
        innerFun(result);

    }
}
