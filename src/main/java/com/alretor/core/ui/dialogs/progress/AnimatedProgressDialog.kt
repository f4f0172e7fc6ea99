/*
 * A non-cancelable-looking progress dialog fragment that shows a text message and a Lottie
 * animation view. Callers set the message before the view is built, because it is read once while
 * inflating. isShowing reports whether the underlying dialog exists and is visible, and dismiss()
 * swallows any exception, so it can be called at any point.
 */
package com.alretor.core.ui.dialogs.progress

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alretor.core.R

class AnimatedProgressDialog : DialogFragment() {

    /**
     * Shown when setMessage is not called before the view is created; later calls do not update a
     * view already on screen.
     */
    private var message: CharSequence? = "Loading"
    val isShowing: Boolean
        get() = dialog != null && dialog!!.isShowing

    private val mAnimFile: String = ""

    private val isLight: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Dialog_Alert)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.progress_dialog, container)

        // DialogFragment builds its dialog before inflating the view, so it exists here; outside
        // taps are ignored.
        dialog!!.setCanceledOnTouchOutside(false)
        initMessage(rootView)
        initProgress(rootView)
        return rootView
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    private fun initProgress(rootView: View) {
        val lottieAnimationView = rootView.findViewById<LottieAnimationView>(R.id.animationView)
        // Only animate when an animation asset is configured
        if (mAnimFile.isNotEmpty()) {
            lottieAnimationView.setAnimation(mAnimFile)
            lottieAnimationView.playAnimation()
            lottieAnimationView.repeatCount = ValueAnimator.INFINITE
        }
    }

    private fun initMessage(view: View) {
        val tv = view.findViewById<TextView>(R.id.message)
        // The text colour is fixed to gray regardless of the dialog theme.
        tv.setTextColor(view.context.resources.getColor(android.R.color.darker_gray))
        tv.text = message
    }

    override fun dismiss() {
        // Exceptions here are printed and ignored, so callers never see a failed dismissal.
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
