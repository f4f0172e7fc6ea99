/*
 * Hosts the screen SplashActivity opens when UserManager reports no login. A bottom navigation bar
 * has four tabs, and each tab swaps one of four fragments held by the activity into
 * R.id.fragContainer through FragmentUtil. The main fragment is shown on first creation. The
 * companion navigate starts the activity with a shared-element transition on the view passed in,
 * and SplashActivity passes its logo.
 */
package com.beldeto.app

import android.content.Intent
import android.os.Bundle
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.common.fragment.ContactUsFragment
import com.alretor.core.ui.common.fragment.MainFragment
import com.alretor.core.ui.common.fragment.MedicalNetworkFragment
import com.alretor.core.utils.FragmentUtil
import com.beldeto.app.ui.fragment.LoginFragment

class MainActivity: NavActivity(){

   /**
    * Each tab id maps to one fragment and one tag. Returning true marks the tab as selected. Any
    * other id falls through to false, so the bar does not select it.
    */
   private val mOnNavigationItemSelectedListener =
      object : BottomNavigationView.OnNavigationItemSelectedListener {
         override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
               R.id.home -> {
                  FragmentUtil.getInstance().replace(
                     supportFragmentManager,
                     R.id.fragContainer,
                     mainFragment,
                     "Main"
                     , false
                  )
                  return true
               }
               R.id.medicalNet -> {
                  FragmentUtil.getInstance().replace(
                     supportFragmentManager,
                     R.id.fragContainer,
                     medicalNetworkFragment,
                     "MedicalNetwork"
                     , false
                  )
                  return true
               }
               R.id.login -> {
                  FragmentUtil.getInstance().replace(
                     supportFragmentManager,
                     R.id.fragContainer,
                     loginFragment,
                     "Login"
                     , false
                  )
                  return true
               }
               R.id.contactus -> {
                  FragmentUtil.getInstance().replace(
                     supportFragmentManager,
                     R.id.fragContainer,
                     contactUsFragment,
                     "ContactUs"
                     , false
                  )
                  return true
               }


            }
            return false
         }
      }

   /**
    * The four fragments are created once with the activity and reused. Switching tabs therefore
    * puts the same instance back into the container each time rather than building a new one.
    */
   val mainFragment = MainFragment()
   val medicalNetworkFragment = MedicalNetworkFragment()
   val loginFragment = LoginFragment()
   val contactUsFragment = ContactUsFragment()


   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      findViewById<BottomNavigationView>(R.id.navigation).labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
      findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
      // This runs only on a fresh start. After recreation savedInstanceState is non-null, and the
      // container is left to the state the fragment manager restores.
      if (savedInstanceState == null) {
         FragmentUtil.getInstance().replace(
            supportFragmentManager,
            R.id.fragContainer,
            mainFragment,
            "Main"
            , false
         )
      }
   }

   override val layRes: Int
      get() = R.layout.activity_main

   override fun withHomeUp() = false

   companion object {
      /**
       * The shared view is matched by the transition name "logo", so MainActivity's layout needs a
       * view with that name for the transition to animate it.
       */
      fun navigate(activity: AppCompatActivity, shared: View) {
         val intent = Intent(activity, MainActivity::class.java)
         val sharedTrans =
            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shared, "logo")
         activity.startActivity(intent, sharedTrans.toBundle())
      }
   }

}
