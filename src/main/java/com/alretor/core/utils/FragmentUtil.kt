/*
 * Wraps support and framework FragmentManager transactions so screens are added or replaced with a
 * fixed enter/exit animation pair, optionally recorded on the back stack. One shared instance
 * comes from the companion's getInstance, and each method builds, configures and commits its own
 * transaction. Commits are asynchronous, so the change shows up after the current main-thread
 * work, and committing after the activity saved its state throws IllegalStateException.
 */
package com.alretor.core.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.alretor.core.R

class FragmentUtil {

    fun add(fragmentManager: FragmentManager, layout: Int, fragment: Fragment, tag: String, backStack: Boolean) {
        val trs = fragmentManager.beginTransaction()
        // The four animations are enter, exit, popEnter and popExit, so popping this entry replays
        // the same fade.
        trs.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        trs.add(layout, fragment, tag)
        if (backStack) {
            // The tag doubles as the back-stack entry name, so this entry can later be popped by
            // that name.
            trs.addToBackStack(tag)
        }
        trs.commit()
    }

    fun addPush(fragmentManager: FragmentManager, layout: Int, fragment: Fragment, tag: String, backStack: Boolean) {
        val trs = fragmentManager.beginTransaction()
        // Slide animations are used both when pushing and when popping this entry.
        trs.setCustomAnimations(R.anim.slideinrtl, R.anim.slideoutrtl, R.anim.slideinrtl, R.anim.slideoutrtl)
        trs.add(layout, fragment, tag)
        if (backStack) {
            trs.addToBackStack(tag)
        }
        trs.commit()
    }

    fun replace(fragmentManager: FragmentManager, layout: Int, fragment: Fragment, tag: String, backStack: Boolean) {
        val trs = fragmentManager.beginTransaction()
        trs.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        // Replace removes every fragment currently in that container before adding the new one.
        trs.replace(layout, fragment, tag)
        if (backStack) {
            trs.addToBackStack(tag)
        }
        trs.commit()
    }

    fun replacePush(fragmentManager: FragmentManager, layout: Int, fragment: Fragment, tag: String, backStack: Boolean) {
        val trs = fragmentManager.beginTransaction()
        // Unlike addPush, the outgoing fragment leaves with the backout animation.
        trs.setCustomAnimations(R.anim.slideinrtl, R.anim.backout, R.anim.slideinrtl, R.anim.backout)
        trs.replace(layout, fragment, tag)
        if (backStack) {
            trs.addToBackStack(tag)
        }
        trs.commit()
    }

    /**
     * Overload for the framework FragmentManager: it has no tag, uses the built-in fade
     * transition, and names the back-stack entry null.
     */
    fun replace(fragmentManager: android.app.FragmentManager, layout: Int, fragment: android.app.Fragment, backStack: Boolean) {
        val trs = fragmentManager.beginTransaction()
        trs.setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        trs.replace(layout, fragment)
        if (backStack) {
            trs.addToBackStack(null)
        }
        trs.commit()
    }

    fun popBackStack(fragmentManager: FragmentManager) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning to the state
        // before the first addToBackStack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun popBackStack(fragmentManager: android.app.FragmentManager) {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {

        private var mInstance: FragmentUtil? = null

        /**
         * instanse of class
         *
         * @return FragmentUtil object
         * Synchronized so concurrent first calls create a single instance.
         */
        @Synchronized fun getInstance(): FragmentUtil {
                // Created lazily on first call; the synchronized getter keeps the check and
                // assignment together.
                if (mInstance == null) {
                    mInstance = FragmentUtil()
                }
                return mInstance!!
            }

    }
}
