/*
 * Builds and runs translate and scale view animations. One constructor takes explicit pixel
 * deltas; the other computes a start offset from two views' on-screen positions so fromView first
 * appears over toView and then slides home. fromAtoB and reverce rebuild the same overshooting
 * TranslateAnimation in opposite directions, and fromAtoB disables the view while reverce
 * re-enables it. scaleAnimation needs no instance state.
 */
package com.alretor.core.utils.extintions

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.alretor.core.utils.Utils
import com.alretor.core.utils.logger.Log

class AnimHelper {

    private val view: View
    private var fromX: Float = 0.toFloat()
    private var fromY: Float = 0.toFloat()
    private var toX: Float = 0.toFloat()
    private var toY: Float = 0.toFloat()
    private var l: Animation.AnimationListener? = null
    private var speed = 500
    /**
     * Holds the most recently built translation; each builder method replaces it.
     */
    private var fromAtoB: TranslateAnimation? = null

    constructor(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float, speed: Int, l: Animation.AnimationListener?) {
        this.view = view
        this.fromX = fromX
        this.fromY = fromY
        this.toX = toX
        this.toY = toY
        this.l = l
        this.speed = speed
    }

    /**
     * toX and toY stay 0, so the animation ends at the view's own laid-out position; both views
     * must be laid out before construction for the positions to be meaningful.
     */
    constructor(fromView: View, toView: View, speed: Int, margin: Int = 0, onFinish: () -> Unit) {
        this.view = fromView

        val point1 = getViewPos(fromView)
        val point2 = getViewPos(toView)

        // Example: fromView at (100, 200), toView at (300, 250), margin 0 gives fromX 200 and
        // fromY 50, so the view starts drawn over toView; margin, converted by Utils.dpToPx, is
        // added to both axes.
        fromX = point2[0] - point1[0] + Utils.dpToPx(fromView.context, margin)
        fromY = point2[1] - point1[1] + Utils.dpToPx(fromView.context, margin)

        l = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // Fires at the end of every animation built with this listener, including reverce.
                onFinish()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

        this.speed = speed
    }

    private fun getViewPos(fromView: View): IntArray {
        val point1 = IntArray(2)
        fromView.getLocationOnScreen(point1)
        return point1
    }

    fun fromAtoB() {
        Log.e("fromAtoB", " => " + toX + ", " + toY)
        fromAtoB = TranslateAnimation(fromX, toX, fromY, toY)
        fromAtoB!!.setDuration(speed.toLong())
        fromAtoB!!.setInterpolator(AnticipateOvershootInterpolator(1.00f))
        // View animations move only the drawing, not layout or touch bounds; fill-after keeps the
        // drawing at the end position.
        fromAtoB!!.setFillAfter(true)
        if (l != null) {
            fromAtoB!!.setAnimationListener(l)
        }
        view.startAnimation(fromAtoB)
        view.isEnabled = false
    }

    /**
     * Same configuration as fromAtoB, but the caller starts it and the view's enabled state is
     * untouched.
     */
    fun getfromAtoB(): TranslateAnimation? {
        Log.e("fromAtoB", " => " + toX + ", " + toY)
        fromAtoB = TranslateAnimation(fromX, toX, fromY, toY)
        fromAtoB!!.setDuration(speed.toLong())
        fromAtoB!!.setInterpolator(AnticipateOvershootInterpolator(1.00f))
        fromAtoB!!.setFillAfter(true)
        if (l != null) {
            fromAtoB!!.setAnimationListener(l)
        }
        return fromAtoB
    }


    fun reverce() {
        Log.e("fromAtoB", " => " + toX + ", " + toY)
        // Start and end are swapped, so the view returns from (toX, toY) to (fromX, fromY).
        fromAtoB = TranslateAnimation(toX, fromX, toY, fromY)
        fromAtoB!!.setDuration(speed.toLong())
        fromAtoB!!.setInterpolator(AnticipateOvershootInterpolator(1.00f))
        fromAtoB!!.setFillAfter(true)
        if (l != null) {
            fromAtoB!!.setAnimationListener(l)
        }
        view.startAnimation(fromAtoB)
        view.isEnabled = true
    }


    /**
     * Builds a scale-down animation of startView toward the center of finishView.
     *
     * @param startView - View that is scaled down
     * @param finishView - View whose center is the target of the scaling
     * @param dutation - Time duration of animation
     * @param offsetTime - Start offset of animation
     * @return type of ScaleAnimation
     */
    fun scaleAnimation(startView: View, finishView: View, dutation: Int, offsetTime: Int): ScaleAnimation {

        val startPoint = IntArray(2)
        val endPoint = IntArray(2)

        startView.getLocationInWindow(startPoint)
        finishView.getLocationInWindow(endPoint)

        val startCenterX = startPoint[0] + startView.width / 2
        val startCenterY = startPoint[1] + startView.height / 2

        val endCenterX = endPoint[0] + finishView.width / 2
        val endCenterY = endPoint[1] + finishView.height / 2

        // This equals endCenterX minus startPoint[0], so the ABSOLUTE pivot is finishView's centre
        // in startView's own coordinates. Example: startView at (0, 0) sized 100×100 and
        // finishView at (300, 400) sized 50×50 give a pivot of (325, 425); integer division
        // truncates odd sizes.
        val xPoint = (endCenterX - startCenterX + startView.width / 2).toFloat()
        val yPoint = (endCenterY - startCenterY + startView.height / 2).toFloat()

        val scaleAnimation = ScaleAnimation(1f, 0.0f, 1f, 0.0f, Animation.ABSOLUTE, xPoint, Animation.ABSOLUTE, yPoint)
        scaleAnimation.duration = dutation.toLong()
        scaleAnimation.startOffset = offsetTime.toLong()
        return scaleAnimation
    }
}
