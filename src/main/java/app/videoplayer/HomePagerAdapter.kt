package app.videoplayer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * Two fixed pages: position 0 is VideoFragment, any other position is NovelFragment.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) VideoFragment() else NovelFragment()
    }
}
