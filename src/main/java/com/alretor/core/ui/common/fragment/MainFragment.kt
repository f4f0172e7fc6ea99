/*
 * Builds the app's home screen: a contact phone and header text from MainModel, the signed-in
 * user's name, an auto-advancing ads pager with dot indicators, and a news list. onViewCreated
 * wires views and adapters once, while onResume reloads ads and news each time the fragment comes
 * back to the foreground. getAds starts a timer that onPause cancels, so the two must stay paired.
 * News is kept in mNews, which getNews replaces and NewsAdapter reads by position. Ads go straight
 * into a new AdsPagerAdapter on each load.
 */
package com.alretor.core.ui.common.fragment

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alretor.core.R
import com.alretor.core.managers.UserManager
import com.alretor.core.models.main.Ads
import com.alretor.core.models.main.MainModel
import com.alretor.core.models.main.News
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.UrlIntent
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.hide
import com.alretor.core.utils.extintions.loadUrl
import com.alretor.core.utils.extintions.nullSafe
import com.alretor.core.utils.extintions.show
import com.alretor.core.utils.logger.Log

import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.android.synthetic.main.item_ads.view.*
import kotlinx.android.synthetic.main.item_news.view.*

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MainFragment : BaseFragment() {

    /**
     * A cancelled Timer cannot be scheduled again, so getAds creates a new one on every resume and
     * onPause cancels it.
     */
    var timer: Timer? = null

    /**
     * Shared by getNews, which replaces its contents, and NewsAdapter, which reads it by position.
     */
    val mNews = ArrayList<News>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until getAds receives a non-empty list.
        adContainer.hide()
        // With autoRefresh set to true, the dots rebuild whenever getAds installs a new pager
        // adapter.
        tabDots.setupWithViewPager(pager, true)
        mRecyclerView.adapter = NewsAdapter()

        MainModel.get(baseAct).getcontactphone {
            MainPhone.nullSafe(it)
        }
        MainModel.get(baseAct).getapphead {
            slogin.nullSafe(it)
        }


        // The user header shows only for a logged-in user and is set once per view creation, not
        // on resume.
        if (UserManager.get(baseAct).isLogin) {
            userLay.show()
            Log.w("USER_NAME", UserManager.get(baseAct).userName)
            userName.nullSafe(UserManager.get(baseAct).userName)
        } else {
            userLay.hide()

        }

    }

    override fun onResume() {
        super.onResume()
        getAds()
        getNews()
    }


    fun getNews() {
        MainModel.get(baseAct).getNews {
            if (isAdded) {
                mNews.clear()
                mNews.addAll(it)
                mRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }


    fun getAds() {
        MainModel.get(baseAct).getAds {
            // An empty result leaves the container as it was and keeps any previous adapter.
            if (isAdded && it.isNotEmpty()) {
                adContainer.show()
                pager.adapter = AdsPagerAdapter(it)
            }
        }
        // The daemon thread does not keep the process alive. Its tasks run off the main thread,
        // which is why run posts back through runOnUiThread.
        timer = Timer("schedule", true)
        // Advance the ads pager every 10 seconds, wrapping back to the first page
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                baseAct.runOnUiThread {
                    if (isAdded) pager.run {
                        val adapter = pager.adapter ?: return@run
                        val currentItem = pager.currentItem
                        // The first tick comes after 5 seconds. For example, with 3 pages, page 2
                        // goes to 0 and page 1 goes to 2. With 0 or 1 pages nothing moves.
                        if (adapter.count > 1) if (currentItem == adapter.count - 1)
                            pager.currentItem = 0
                        else
                            pager.currentItem = currentItem + 1
                    }
                }
            }
        }, TimeUnit.SECONDS.toMillis(5), TimeUnit.SECONDS.toMillis(10))

    }


    override fun onPause() {
        super.onPause()
        // Stops the auto-advance while the fragment is paused. The next onResume starts a fresh
        // timer.
        timer?.cancel()
    }

    inner class AdsPagerAdapter(private val list: ArrayList<Ads>) : PagerAdapter() {
        /**
         * instantiateItem returns the page view itself as its key, so an identity check is enough.
         */
        override fun isViewFromObject(v: View, obj: Any): Boolean = v === obj

        override fun getCount(): Int = list.size

        override fun instantiateItem(parent: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ads, parent, false)

            view.adImage.loadUrl(list[position].IMAGE_LINK, R.drawable.main_logo)
            view.click {
                // Taps do nothing when the ad has no link.
                list[position].ADV_LINK?.let { baseAct.UrlIntent(it) }
            }
            // A PagerAdapter must add the page to the container itself. destroyItem undoes this.
            parent.addView(view)
            return view
        }

        override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) {
            parent.removeView(obj as View)
        }


    }


    inner class NewsAdapter() : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Because binding reads mNews directly, the list must be changed before
            // notifyDataSetChanged is called.
            val news = mNews[position]

            holder.itemView.title.nullSafe(news.MSG_TITLE)
            holder.itemView.msg.nullSafe(news.MSG_TXT)
            holder.itemView.date.nullSafe(news.MSG_DATE)
        }

        override fun getItemCount(): Int = mNews.size

        inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_news, parent, false))


    }


}
