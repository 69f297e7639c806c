/*
 * Shows one category of novels in a two-column grid. newInstance stores a tab index in the
 * arguments, and initViews turns that index into a category id. initData then gives the adapter
 * the novels list and asks the view model to load that category, pushing the returned items into
 * the adapter.
 */
package app.videoplayer

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.miaomiao.miaomiao.R
import com.miaomiao.miaomiao.entity.NovelInfo
import viewmodel.NovelShelfViewModel
import base.BaseFragment
import adapter.NovelShelfAdapter
import databinding.FragmentNovelShelfBinding

class NovelShelfFragment : BaseFragment<NovelShelfViewModel, FragmentNovelShelfBinding>() {

    var novelAdapter: NovelShelfAdapter? = null
    var novels = ArrayList<NovelInfo>()
    var categoryId = 1
    var categoryIndex = 0

    companion object {
        /**
         * categoryIndex is kept in the arguments, so a recreated fragment gets it back; initViews
         * turns it into categoryId.
         */
        fun newInstance(index: Int): NovelShelfFragment {
            return NovelShelfFragment().apply { arguments = Bundle().apply { putInt("categoryIndex", index) } }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_novel_shelf

    override fun initViews() {
        val gridLayoutManager = GridLayoutManager(activity, 2)
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.layoutManager = gridLayoutManager
        // With no arguments the field keeps its value. With arguments but no such key,
        // Bundle.getInt gives 0, which maps to category 1.
        categoryIndex = arguments?.getInt("categoryIndex") ?: categoryIndex

        // Map the tab index to the category id used when loading.
        when (categoryIndex) {
            // An index outside 0..2 matches no branch and leaves categoryId as it was, 1 unless
            // set from outside; for example, index 3 loads category 1.
            0 -> categoryId = 1
            1 -> categoryId = 5
            2 -> categoryId = 6
        }
    }

    override fun initData() {
        novelAdapter = NovelShelfAdapter(novels)
        binding.recyclerView.adapter = novelAdapter
        viewModel.loadNovels(categoryId, 0) { fragment, data ->
            novelAdapter?.update(data.items)
        }
    }
}
