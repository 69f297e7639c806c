/*
 * Shows one HomeFragment whose view is a ViewPager2 of home pages. It keeps a static reference to
 * the live activity, so other code can reach switchTab through getInstance().
 */
package com.miaomiao.miaomiao

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.videoplayer.HomePagerAdapter

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        // After recreation the fragment manager restores HomeFragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, HomeFragment()).commitNow()
        }
    }

    override fun onDestroy() {
        // Cleared only while it still points here, so a newer activity created before this one is
        // destroyed keeps its place.
        if (current === this) current = null
        super.onDestroy()
    }

    /**
     * Works because HomeFragment's root view is the ViewPager2 itself; before that view exists,
     * nothing happens.
     */
    fun switchTab(index: Int) {
        (supportFragmentManager.findFragmentById(android.R.id.content)?.view as? ViewPager2)?.currentItem = index
    }

    /**
     * Hosts the home pager, since HomePagerAdapter takes a Fragment.
     */
    class HomeFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ViewPager2(inflater.context).apply {
                adapter = HomePagerAdapter(this@HomeFragment)
            }
    }

    companion object {
        private var current: MainActivity? = null

        fun getInstance(): MainActivity? = current
    }
}
