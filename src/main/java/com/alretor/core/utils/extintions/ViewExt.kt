/*
 * Extension functions that add small behaviours to Android views: list popups, show/hide and fade
 * helpers, slide and size animations, font and compound-drawable setup, and shortcuts for margins
 * and listeners. Both popups inflate the same popup layout, report a picked index to a callback
 * and dismiss themselves. The size animations measure a target, change layout params on each
 * animation frame, and call onFinished from a Handler posted for the computed duration rather than
 * from an animation listener. The drawable helpers read LangManager's language and swap left and
 * right for Arabic. The functions share no state, and each acts only on its receiver and
 * arguments.
 */
package com.alretor.core.utils.extintions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import android.os.Handler
import android.support.annotation.DrawableRes
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.content.res.AppCompatResources
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.alretor.core.R
import com.alretor.core.managers.LangManager
import com.alretor.core.utils.logger.Log
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * Shows a dropdown list anchored below this TextView and as wide as it. A tap passes the tapped
 * row's position to clickListener, then closes the popup. The popup is returned so the caller can
 * dismiss it early.
 */
fun TextView.popupWindow(
    context: Activity,
    values: ArrayList<String>,
    clickListener: (Int) -> (Unit)
): PopupWindow {
    val popup = PopupWindow(context)
    val view = context.layoutInflater.inflate(R.layout.popup_content, null)
    val listView = view.findViewById<ListView>(R.id.lv_popup)
    listView.adapter = ArrayAdapter(context, R.layout.list_item_popup, values)
    listView.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                    clickListener(position)
                    popup.dismiss()
                }
            }
    popup.contentView = view
    // The popup is as tall as its list.
    popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
    popup.width = this.width
    popup.isOutsideTouchable = true
    popup.isFocusable = true
    // The getDrawable overload that takes a theme exists only from Lollipop, so older versions use
    // the overload without a theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) popup.setBackgroundDrawable(
        context.resources.getDrawable(
            R.drawable.popup_bg,
            context.theme
        )
    )
    else popup.setBackgroundDrawable(context.resources.getDrawable(R.drawable.popup_bg))
    popup.showAsDropDown(this)
    return popup
}

/**
 * Shows a searchable list centred in the window and as wide as the screen, with the search field
 * made visible. Typing filters the adapter. A tap reports the item's index in the original values
 * list, not its row in the filtered list.
 */
fun TextView.popupWindowFilter(
    context: Activity,
    values: ArrayList<String?>,
    clickListener: (Int) -> (Unit)
): PopupWindow {
    val popup = PopupWindow(context)
    val view = context.layoutInflater.inflate(R.layout.popup_content, null)
    val text = view.findViewById<EditText>(R.id.search)
    val listView = view.findViewById<ListView>(R.id.lv_popup)
    text.visibility = View.VISIBLE
    val adapter = ArrayAdapter(context, R.layout.list_item_popup, values)
    listView.adapter = adapter
    text.addTextChangedListener(object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The filter runs asynchronously and replaces the adapter's visible items, so row
            // positions change while the user types.
            adapter.filter?.filter(s)
        }

    })
    listView.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {

                    // Maps the filtered row back to the full list. For example, with values [a, b,
                    // c] and the text "c", row 0 holds "c", and indexOf gives 2. If a string
                    // appears twice, indexOf returns the first match.
                    clickListener(values.indexOf(adapter.getItem(position)))
                    popup.dismiss()
                }
            }
    popup.contentView = view
    // The popup is as tall as its content.
    popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
    popup.width = context.getScreenWidth()
    popup.isOutsideTouchable = true
    popup.isFocusable = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) popup.setBackgroundDrawable(
        context.resources.getDrawable(
            R.drawable.popup_bg,
            context.theme
        )
    )
    else popup.setBackgroundDrawable(context.resources.getDrawable(R.drawable.popup_bg))
    // rootView is the root of this TextView's window, so the popup is centred in the window and
    // not on the TextView.
    popup.showAtLocation(rootView, Gravity.CENTER, 0, 0)
    return popup
}

/**
 * Also makes the direct parent visible, for views whose container is hidden with them. The parent
 * must be a View.
 */
fun View.show(){
    (parent as View).visibility=View.VISIBLE
    visibility=View.VISIBLE
}
fun View.hide(){
    visibility=View.GONE
}
/**
 * Unlike hide(), the view keeps its space in the layout.
 */
fun View.invisible(){
    visibility=View.INVISIBLE
}

fun View.showFade() {
    // Alpha is reset to 0 first, so the fade always starts from fully transparent, even if the
    // view was partly visible. ObjectAnimator's default duration applies.
    alpha = 0f
    visibility = View.VISIBLE
    val decorateAnimator =
        ObjectAnimator.ofFloat(this, "alpha", 1f)
    decorateAnimator.addListener(object :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
        }
    })
    decorateAnimator.start()
}

/**
 * Fades from the current alpha and sets GONE only when the animator ends. Alpha stays at 0
 * afterwards, so show() alone leaves the view transparent; showFade() restores it.
 */
fun View.hideFade() {
    val decorateAnimator =
        ObjectAnimator.ofFloat(this, "alpha", 0f)
    decorateAnimator.addListener(object :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    })
    decorateAnimator.start()
}

/**
 * Animates the view's x position (left plus translationX) from where it is now to f.
 * onAnimationEnd also fires after a cancel, so onFinished runs in that case too.
 */
fun View.slideX(f: Float, onFinished: () -> Unit) {
    val decorateAnimator =
        ObjectAnimator.ofFloat(this, "x", f)
    decorateAnimator.addListener(object :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            onFinished()
        }
    })
    decorateAnimator.start()
}



/**
 * Same as slideX, but for the vertical position y.
 */
fun View.slideY(f: Float, onFinished: () -> Unit) {
    val decorateAnimator =
        ObjectAnimator.ofFloat(this, "y", f)
    decorateAnimator.addListener(object :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            onFinished()
        }

    })
    decorateAnimator.start()
}

/**
 * Reveals the view in a circle from its centre on Lollipop and later. Older versions apply the
 * colour and visibility at once, with no animation.
 */
fun View.circularReveal(backgroundColor: Int) {
    val showAndSetBackgroundColorFunction = {
        setBackgroundColor(backgroundColor)
        visibility = View.VISIBLE
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        showAndSetBackgroundColorFunction()
    } else {
        // Posted so that width and height hold laid-out values when the centre and radius are
        // computed.
        post {
            val cx = width / 2
            val cy = height / 2
            // Half the diagonal, so the circle reaches the corners. For example, a 200×100 view
            // gives cx 100, cy 50 and a radius of about 111.8.
            val finalRadius = hypot(cx.toDouble(), cy.toDouble()).toFloat()
            try {
                val anim = ViewAnimationUtils.createCircularReveal(this, cx, cy, 0f, finalRadius)
                // The colour and visibility are applied in onAnimationStart, so they change only
                // after this 50 ms delay. If creating or starting the animator throws, the error
                // is logged and the view keeps its old state.
                anim.startDelay = 50
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        showAndSetBackgroundColorFunction()
                    }
                })
                anim.start()
            } catch (e: Exception) {
                Log.e("Unable to perform circular reveal")
            }
        }
    }
}

/**
 * Grows the width from 1 px to the measured target over 3 ms per dp. For example, 300 px at
 * density 2 is 150 dp, giving 450 ms. Handler() binds to the calling thread's Looper, so call this
 * from the UI thread.
 */
fun View.expandWidth(onFinished: () -> Unit) {
    measure(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    val targetW = measuredWidth

    layoutParams.width = 1
    visibility = View.VISIBLE
    val animation = object : Animation() {
        override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            // On the last frame the width becomes WRAP_CONTENT instead of the fixed pixel target,
            // so the view can still resize to later content changes.
            layoutParams.width = if (interpolatedTime == 1f)
                ViewGroup.LayoutParams.WRAP_CONTENT
            else
                (targetW * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // 3ms per dp
    animation.duration = (3 * (targetW / context.resources.displayMetrics.density)).toLong()
    // onFinished is timed by the same duration, not by the animation's own end, so it may run
    // slightly before or after the last frame.
    Handler().postDelayed({ onFinished() }, animation.duration)
    startAnimation(animation)
}

/**
 * Shrinks from the current measuredWidth, so the view must already have been measured. On the last
 * frame the view becomes GONE, and layoutParams.width keeps the last intermediate value until
 * something resets it, such as expandWidth.
 */
fun View.collapseWidth(onFinished: () -> Unit) {
    val initialw = measuredWidth
    val animation = object : Animation() {
        override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                layoutParams.width = initialw - (initialw * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // 3ms per dp
    animation.duration = (3 * (initialw / context.resources.displayMetrics.density)).toLong()
    Handler().postDelayed({ onFinished() }, animation.duration)
    startAnimation(animation)
}

/**
 * The target height is the natural height measured at the parent's exact width. A nonzero dimen
 * resource id replaces it, and a nonzero height in pixels replaces both. Zero means "not given".
 */
fun View.expandHeight(dimin : Int = 0 , height : Int = 0,onFinished: () -> Unit) {
    measure(
        View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    var targetHeight = measuredHeight
if (dimin!=0){
    targetHeight = resources.getDimension(dimin).roundToInt()
}
// This check comes after the dimen check, so height wins when both are set. For example, passing a
// dimen and height = 200 gives 200.
if (height!=0){
    targetHeight = height
}
    layoutParams.height = 1
    visibility = View.VISIBLE
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            layoutParams.height =
                if (interpolatedTime == 1f) targetHeight else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // 3ms per dp
    animation.duration = (3 * (targetHeight / context.resources.displayMetrics.density)).toInt().toLong()
    Handler().postDelayed({ onFinished() }, animation.duration)
    startAnimation(animation)
}

/**
 * Collapses from the current measuredHeight to nothing and ends with GONE. It uses the same per-dp
 * timing and Handler callback as collapseWidth.
 */
fun View.collapseHeight(onFinished: () -> Unit) {
    val initialHeight = measuredHeight
    val animation = object : Animation() {
        override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation
        ) {
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // 3ms per dp
    animation.duration = (3 * (initialHeight / context.resources.displayMetrics.density)).toInt().toLong()
    Handler().postDelayed({ onFinished() }, animation.duration)
    startAnimation(animation)
}

/**
 * Applies the font resource to the direct TextView children only; nested layouts are not visited.
 * A color of 0 leaves each text colour unchanged. An exception while loading the font or applying
 * it is printed, and children already changed keep the new typeface.
 */
fun ViewGroup.setFont(font: Int, color: Int = 0) {
    try {
        val typeface: Typeface? = ResourcesCompat.getFont(context, font)
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v is TextView) {
                v.typeface = typeface
                if (color != 0) v.setTextColor(color)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Sets the given typeface, or null, on the direct TextView children only.
 */
fun ViewGroup.setFont(typeface: Typeface?) {
    try {
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<TextView>().forEach {
            it.typeface = typeface
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * Walks v depth-first and sets the typeface on every TextView it finds. The receiver itself is not
 * used in the walk. An exception ends the walk without a message, and views already reached keep
 * the new font.
 */
fun View.overrideFonts(typeface: Typeface?, v: View) {
    try {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                overrideFonts(typeface, child)
            }
        } else if (v is TextView) {
            v.typeface = typeface
        }
    } catch (e: Exception) {
    }
}

/**
 * Puts resId at the start and resId2 at the end: left and right, or right and left when the app
 * language is Arabic. When scale is not 1, resId2 is wrapped in a ScaleDrawable.
 */
fun TextView.setTowVectorDrawable(@DrawableRes resId: Int, @DrawableRes resId2: Int, scale: Float = 1f) {
    val drawableRight = AppCompatResources.getDrawable(context, resId)
    var drawableLeft: Drawable? = AppCompatResources.getDrawable(context, resId2)
    if (scale != 1f) {
        drawableLeft =
            object : ScaleDrawable(AppCompatResources.getDrawable(context, resId2), Gravity.CENTER, scale, scale) {
                override fun getIntrinsicHeight(): Int {
                    // Reports at least the TextView's own height as the intrinsic height, so the
                    // scaled drawable is given bounds no shorter than the view.
                    return Math.max(super.getIntrinsicHeight(), height)
                }
            }
        // A ScaleDrawable draws nothing at level 0; level 1 keeps the full scale.
        drawableLeft.level = 1
    }
    // setCompoundDrawablesWithIntrinsicBounds takes absolute left, top, right and bottom, so the
    // language check does the mirroring by hand.
    if (LangManager.get(context).lang == LangManager.LANGUAGE_ARABIC) setCompoundDrawablesWithIntrinsicBounds(
        drawableLeft,
        null,
        drawableRight,
        null
    )
    else setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, drawableLeft, null)
}

/**
 * Places one drawable at TOP, START, END or BOTTOM, mirroring START and END for Arabic. Any other
 * value, including Gravity.LEFT and Gravity.RIGHT, changes nothing.
 */
fun TextView.setVectorDrawable(@DrawableRes resId: Int, pos: Int = Gravity.START) {
    val drawableRight = AppCompatResources.getDrawable(context, resId)
    when (pos) {
        Gravity.TOP -> {
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                drawableRight,
                null,
                null
            )
        }
        Gravity.START -> {
            if (LangManager.get(context).lang == LangManager.LANGUAGE_ARABIC) setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawableRight,
                null
            )
            else setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
        }
        Gravity.END -> {
            if (LangManager.get(context).lang == LangManager.LANGUAGE_ARABIC) setCompoundDrawablesWithIntrinsicBounds(
                drawableRight,
                null,
                null,
                null
            )
            else setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
        }
        Gravity.BOTTOM -> {
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                drawableRight
            )
        }
    }
}

/**
 * The current layoutParams must be MarginLayoutParams, or the cast throws. Assigning layoutParams
 * back makes the view request a new layout, so the new margins take effect.
 */
fun View.setMarg(l: Int, t: Int, r: Int, b: Int) {
    val params =
        layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(l, t, r, b)
    layoutParams = params
}

/**
 * Replaces any earlier click listener on the view.
 */
fun View.click(f: () -> (Unit)) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {

            f()
        }
    })
}

fun View.clickScale(f: () -> (Unit)) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            // The bounce animation starts, and f runs at once without waiting for the animation to
            // end.
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_bounce))
            f()
        }
    })
}

/**
 * f is called on every change of the checked state, including changes made with setChecked in
 * code.
 */
fun CheckBox.CheckValue(f: (Boolean) -> (Unit)) {
    setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            f(isChecked)
        }
    })
}

/**
 * Shows fulltext and colours the first occurrence of subtext. subtext must occur in fulltext:
 * otherwise indexOf returns -1 and setSpan rejects the negative start.
 */
fun TextView.setSpanText(fulltext: String, subtext: String, color: Int) {
    setText(fulltext, TextView.BufferType.SPANNABLE)
    val span =
        text as Spannable
    val start = fulltext.indexOf(subtext)
    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not coloured.
    span.setSpan(ForegroundColorSpan(color), start, start + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
/**
 * Turns off the shifting layout through reflection on the private field mShiftingMode of the menu
 * view, which must be the first child. If the field does not exist or cannot be set, the exception
 * is caught and the items are left as they were.
 */
@SuppressLint("RestrictedApi")
fun BottomNavigationView.disableShiftMode() {
    val menuView = getChildAt(0) as BottomNavigationMenuView

    try {
        val shiftMode = menuView.javaClass.getDeclaredField("mShiftingMode")
        shiftMode.isAccessible = true
        shiftMode.setBoolean(menuView, false)
        shiftMode.isAccessible = false

        for (i in 0 until menuView.childCount) {
            val item = menuView.getChildAt(i) as BottomNavigationItemView
            item.setShifting(false)
            val itemData = item.itemData
            // Re-applies each item's own checked state after its shifting flag changes, then
            // clears the padding of the large label.
            item.setChecked(itemData.isChecked)
            val largeLabel  = item.findViewById<View>(android.support.design.R.id.largeLabel)
            if (largeLabel is TextView)
                largeLabel.setPadding(0, 0, 0, 0)

        }
    } catch (e: NoSuchFieldException) {
    } catch (e: IllegalAccessException) {
    }
}
