/*
 * Shows a splash screen, checks connectivity, then routes. Without a connection it shows a retry
 * panel with a looping animation. With a connection it waits one second, then gotomain opens the
 * provider home, the user home or MainActivity, depending on UserManager's login and role flags.
 */
package com.beldeto.app.ui

import android.os.Bundle
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.airbnb.lottie.LottieAnimationView
import com.alretor.core.managers.UserManager
import com.alretor.core.ui.BaseActivity
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.postDelayed
import com.alretor.core.utils.extintions.show
import com.beldeto.app.App
import com.beldeto.app.MainActivity
import com.beldeto.app.R

class SplashActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)
		internetHandling()
		// Reload hides the panel and runs the check again. Continuing without a connection skips
		// the check and routes straight away.
		findViewById<Button>(R.id.reload).click {
         findViewById<LinearLayout>(R.id.noNetLay).hide()
			internetHandling()
		}
		findViewById<Button>(R.id.continueWithoutNet).click {
			gotomain()
		}

	}

	private fun internetHandling() {
		checkNet {
			if (!it) {
            findViewById<LinearLayout>(R.id.noNetLay).show()

            // repeatCount is set to INFINITE right after playAnimation starts, so the animation
            // keeps looping while the panel is visible.
            findViewById<LottieAnimationView>(R.id.noResult).playAnimation()
				findViewById<LottieAnimationView>(R.id.noResult).repeatCount = Animation.INFINITE
			}
			else {
				// A delay of 1000 ms keeps the splash on screen for one second before leaving.
				postDelayed(1000){
					gotomain()
				}

			}
		}
	}



	fun gotomain() {
		if (UserManager.get(this).isLogin) {
			if (UserManager.get(this).isServiceProvider)
				ProviderMainActivity.navigate(this)
			else
				UserMainActivity.navigate(this)
         (applicationContext as App).updateOneSignal()
		} else {
			MainActivity.navigate(this, findViewById<ImageView>(R.id.logo))
		}
	}

}
