package app.videoplayer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * Two fixed pages: position 0 is VideoShelfFragment, any other position is NovelShelfFragment.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) VideoShelfFragment() else NovelShelfFragment()
    }
}
