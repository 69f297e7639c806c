/*
 * Shows a video shelf with a short strip of watch history above it, and lets a logged-in user
 * select entries and delete them. Every resume and every pull-to-refresh resets page to 1 and
 * calls loadShelfData. A logged-in user gets a paged list kept in videoList, where load-more
 * raises page and appends. A logged-out user gets one shelf list. Selection is held in three
 * places that are kept in step: each item's select flag, selectedVideos, and the adapter's
 * selected collection. Delete passes a comma-joined id string to a dialog and prunes the list on
 * success.
 */
package app.videoplayer

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import util.ListUtils
import com.android.baselib.network.protocol.BaseListInfo
import com.miaomiao.miaomiao.MainActivity
import com.miaomiao.miaomiao.MyApplication
import com.miaomiao.miaomiao.R
import com.miaomiao.miaomiao.UserInfo
import com.miaomiao.miaomiao.entity.VideoInfo
import com.miaomiao.miaomiao.ui.SignInActivity
import com.miaomiao.miaomiao.ui.history.WatchHistoryActivity
import storage.MmkvManager
import viewmodel.VideoShelfViewModel
import base.BaseFragment
import account.AccountManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import adapter.VideoShelfHistoryAdapter
import adapter.VideoShelfLinearAdapter
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import databinding.FragmentVideoShelfBinding

class VideoShelfFragment : BaseFragment<VideoShelfViewModel, FragmentVideoShelfBinding>() {

    private lateinit var userInfo: UserInfo
    private var editMode = false

    /**
     * shelfVideos holds the logged-out shelf, while videoList holds the logged-in paged list that
     * selection, select-all and delete all work on.
     */
    private var cachedVideos = ArrayList<VideoInfo>()
    private var historyVideos = ArrayList<VideoInfo>()
    private var videoList = ArrayList<VideoInfo>()
    private var shelfVideos = ArrayList<VideoInfo>()

    private lateinit var videoShelfLinearAdapter: VideoShelfLinearAdapter
    private lateinit var videoShelfHistoryAdapter: VideoShelfHistoryAdapter

    /**
     * 1-based page number for loadVideos. onResume and onRefresh reset it to 1, and onLoadMore
     * raises it.
     */
    private var page: Int = 1
    /**
     * Keyed and valued by video_id, so a video selected twice still contributes one id to the
     * delete string.
     */
    private var selectedIds = HashMap<Int, Int>()
    private var selectedVideos = ArrayList<VideoInfo>()

    interface SelectionListener {
        fun onSelectionChanged(position: Int, selectedVideos: List<VideoInfo>)
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_shelf

    override fun initViews() {
        userInfo = AccountManager.getUserInfo()

        bindClickListeners()
        setupRecyclerViews()
        setupSelectionListener()
    }

    private fun bindClickListeners() {
        binding.browseButton.setOnClickListener { openVideoTab(it) }
        binding.historyButton.setOnClickListener { onHistoryClick(this, it) }
        binding.editButton.setOnClickListener { onEditClick(this, it) }
        binding.cancelEditButton.setOnClickListener { onCancelEditClick(this, it) }
        binding.finishEditButton.setOnClickListener { onFinishEditClick(this, it) }
        binding.selectAllLayout.setOnClickListener { toggleSelectAll(this, it) }
        binding.deleteButton.setOnClickListener { deleteSelected(this, it) }
    }

    private fun toggleSelectAll(fragment: VideoShelfFragment, view: View) {
        // The label doubles as the state. If it currently reads "select all", this tap selects
        // every item; otherwise it clears the selection. The selection listener and setEditMode
        // keep the label in step.
        val shouldSelectAll = fragment.binding.selectAllText.text == fragment.requireActivity().getString(R.string.selectAll)
        // Delete becomes usable exactly when everything is selected, and unusable after a
        // clear-all.
        fragment.binding.deleteButton.isEnabled = shouldSelectAll

        if (shouldSelectAll) {
            fragment.selectedVideos.clear()
            fragment.videoShelfLinearAdapter.selected.clear()
            for (item in fragment.videoList) {
                item.select = true
                fragment.selectedVideos.add(item)
                fragment.videoShelfLinearAdapter.selected.add(item)
            }
        } else {
            for (item in fragment.videoList) {
                item.select = false
                fragment.selectedVideos.remove(item)
                fragment.videoShelfLinearAdapter.selected.remove(item)
            }
        }

        for (item in fragment.videoList) {
            item.select = shouldSelectAll
        }

        // A full redraw is used because every row's select flag may have changed.
        fragment.videoShelfLinearAdapter.notifyDataSetChanged()
        fragment.binding.selectAllIcon.setImageResource(if (shouldSelectAll) R.drawable.ic_checked else R.drawable.ic_uncheck)
        fragment.binding.selectAllText.text = if (shouldSelectAll) fragment.requireActivity().getString(R.string.cancelSelectAll) else fragment.requireActivity().getString(R.string.selectAll)
    }

    /**
     * Reads selectedVideos, not the item flags, so it relies on the selection listener or
     * toggleSelectAll having copied the current selection there.
     */
    private fun deleteSelected(fragment: VideoShelfFragment, view: View) {
        // Rebuild selectedIds from the current selection before building the id string.
        fragment.selectedIds.clear()
        for (item in fragment.selectedVideos) {
            fragment.selectedIds[item.video_id] = item.video_id
        }

        val activity = fragment.activity ?: return

        var ids = ""
        for (id in fragment.selectedIds.values) {
            ids = "$ids$id,"
        }
        // With nothing selected, the tap just leaves edit mode and no dialog is shown.
        if (ids.isEmpty()) {
            fragment.setEditMode(false)
            return
        }
        // Drops the trailing comma. For example, ids 12 and 40 build "12,40," and become "12,40".
        // The order follows HashMap iteration, not the order of selection.
        ids = ids.substring(0, ids.length - 1)

        // onDeleteSuccess runs only through the dialog's callback. selectedVideos and selectedIds
        // must stay unchanged until then, because that callback reads both.
        MyApplication.getInstance().getDialogManager().showDeleteDialog(activity, ids) { onDeleteSuccess(fragment, it) }
    }

    private fun onDeleteSuccess(fragment: VideoShelfFragment, view: View) {
        // Exit edit mode first, then drop the deleted items from videoList and from the adapter's
        // selection, and empty selectedVideos.
        fragment.setEditMode(false)
        for (info in fragment.selectedVideos) {
            fragment.videoList.remove(info)
            fragment.videoShelfLinearAdapter.selected.remove(info)
        }
        fragment.selectedVideos.clear()

        // Rebuilds the adapter from what remains in videoList after the removals.
        fragment.videoShelfLinearAdapter.submitList(ListUtils.copyList(fragment.videoList))

        // Clear the per-user flag stored for each removed video.
        for (id in fragment.selectedIds.values) {
            // Checked per id. When logged out, no stored flag is cleared. As an example, user id 7
            // and video id 42 give the key "7zhuiju42".
            if (fragment.userInfo.isLogin()) {
                val key = fragment.userInfo.id.toString() + "zhuiju" + id
                MmkvManager.defaultMmkv().encode(key, false)
            }
        }
    }

    private fun openVideoTab(view: View) {
        // If getInstance returns null, the tap does nothing.
        val main = MainActivity.getInstance()
        main?.switchTab(1)
    }

    private fun onHistoryClick(fragment: VideoShelfFragment, view: View) {
        // Watch history needs a login. Otherwise the tap opens sign-in instead.
        if (AccountManager.isLogin()) {
            fragment.startActivity(Intent(fragment.requireActivity(), WatchHistoryActivity::class.java))
        } else {
            fragment.startActivity(Intent(fragment.requireActivity(), SignInActivity::class.java))
        }
    }

    private fun onEditClick(fragment: VideoShelfFragment, view: View) {
        fragment.setEditMode(true)
    }

    /**
     * Cancel and finish behave the same. Neither clears selectedVideos, which is only reset by
     * toggleSelectAll, the listener or a completed delete.
     */
    private fun onCancelEditClick(fragment: VideoShelfFragment, view: View) {
        fragment.setEditMode(false)
    }

    private fun onFinishEditClick(fragment: VideoShelfFragment, view: View) {
        fragment.setEditMode(false)
    }

    private fun refreshShelf(fragment: VideoShelfFragment) {
        fragment.loadShelfData()
    }

    private fun loadMoreShelf(fragment: VideoShelfFragment) {
        fragment.loadMoreVideos()
    }

    private fun setupSelectionListener() {
        // The adapter reports the full current selection, which replaces selectedVideos. Comparing
        // its size with videoList decides the label. For example, 3 of 3 selected shows "cancel
        // select all", while 2 of 3 shows "select all".
        videoShelfLinearAdapter.setSelectionListener(object : SelectionListener {
            override fun onSelectionChanged(position: Int, videos: List<VideoInfo>) {
                selectedVideos.clear()
                selectedVideos.addAll(videos)

                Log.d("test", "selVideos=$selectedVideos, zhuiList=$videoList")

                if (videos.isNotEmpty()) {
                    binding.deleteButton.isEnabled = true
                    if (videos.size == videoList.size) {
                        binding.selectAllIcon.setImageResource(R.drawable.ic_checked)
                        binding.selectAllText.text = getString(R.string.cancelSelectAll)
                    } else {
                        binding.selectAllIcon.setImageResource(R.drawable.ic_uncheck)
                        binding.selectAllText.text = getString(R.string.selectAll)
                    }
                } else {
                    binding.deleteButton.isEnabled = false
                    binding.selectAllIcon.setImageResource(R.drawable.ic_uncheck)
                    binding.selectAllText.text = getString(R.string.selectAll)
                }
            }
        })
    }

    private fun setupRecyclerViews() {
        binding.noticeView.visibility = View.GONE

        binding.shelfRecyclerView.layoutManager = LinearLayoutManager(activity)
        videoShelfLinearAdapter = VideoShelfLinearAdapter()
        binding.shelfRecyclerView.adapter = videoShelfLinearAdapter

        binding.historyRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        videoShelfHistoryAdapter = VideoShelfHistoryAdapter()
        binding.historyRecyclerView.adapter = videoShelfHistoryAdapter
    }

    private fun setEditMode(isEdit: Boolean) {
        editMode = isEdit
        videoShelfLinearAdapter.setEditMode(isEdit)
        // Redraws every row so the rows can show or hide their edit-mode state.
        videoShelfLinearAdapter.notifyDataSetChanged()

        if (isEdit) {
            binding.editTitleBar.visibility = View.VISIBLE
            binding.editBottomBar.visibility = View.VISIBLE
            binding.editButton.visibility = View.INVISIBLE
            binding.normalTitleBar.visibility = View.GONE
        } else {
            binding.editButton.visibility = View.VISIBLE
            binding.editTitleBar.visibility = View.GONE
            binding.editBottomBar.visibility = View.GONE
            // Leaving edit mode resets the label to "select all", so the next toggleSelectAll
            // selects everything.
            binding.selectAllIcon.setImageResource(R.drawable.ic_uncheck)
            binding.selectAllText.text = requireActivity().getString(R.string.selectAll)
            binding.normalTitleBar.visibility = View.VISIBLE
        }
    }

    /**
     * Callback for the logged-out shelf request. It hides the loading view, closes the refresh
     * header, and shows the items as given.
     */
    private fun onShelfLoaded(fragment: VideoShelfFragment, data: BaseListInfo<VideoInfo>) {
        fragment.shelfVideos.clear()
        fragment.binding.loadingView.visibility = View.GONE
        fragment.shelfVideos.addAll(data.items)
        fragment.binding.refreshLayout.finishRefresh()
        fragment.videoShelfLinearAdapter.submitList(data.items)
    }

    private fun loadShelfData() {
        loadHistory()
        shelfVideos.clear()
        // Re-enables load-more after an earlier finishLoadMoreWithNoMoreData.
        binding.refreshLayout.setNoMoreData(false)

        // The two login checks are exclusive: logged-out users get the single shelf request, and
        // logged-in users get page `page` of videos.
        if (!AccountManager.isLogin()) {
            requestShelf()
        }

        if (AccountManager.isLogin()) {
            viewModel.loadVideos(page) { _, data -> onVideosLoaded(this, data) }
        }
    }

    private fun onVideosLoaded(fragment: VideoShelfFragment, data: BaseListInfo<VideoInfo>) {
        // Page 1 replaces the list. Any other page appends, and the adapter then receives a copy
        // of the whole accumulated list.
        if (fragment.page == 1) {
            fragment.videoList.clear()
            fragment.videoList.addAll(data.items)
            fragment.videoShelfLinearAdapter.submitList(data.items)
        } else {
            fragment.videoList.addAll(data.items)
            fragment.videoShelfLinearAdapter.submitList(ListUtils.copyList(fragment.videoList))
        }
    }

    private fun loadHistory() {
        if (AccountManager.isLogin()) {
            viewModel.loadHistory(1) { _, data -> onHistoryLoaded(this, data) }
        } else {
            // Logged out, the history strip is hidden and its adapter is emptied.
            binding.historyRecyclerView.visibility = View.GONE
            historyVideos.clear()
            videoShelfHistoryAdapter.submitList(historyVideos)
        }
    }

    private fun onHistoryLoaded(fragment: VideoShelfFragment, data: BaseListInfo<VideoInfo>) {
        // Also closes the refresh header, since history loads on every refresh.
        fragment.binding.refreshLayout.finishRefresh()
        fragment.binding.historyRecyclerView.visibility = View.VISIBLE

        fragment.historyVideos.clear()
        // Worked cases: 0 items hides the strip, 5 items shows the first three, and 2 items shows
        // both.
        if (data.items.isEmpty()) {
            fragment.binding.historyRecyclerView.visibility = View.GONE
        } else if (data.items.size > 2) {
            // Only the first three entries are shown.
            for (i in 0..2) {
                fragment.historyVideos.add(data.items[i])
            }
        } else {
            fragment.historyVideos.addAll(data.items)
        }

        fragment.videoShelfHistoryAdapter.submitList(ListUtils.copyList(fragment.historyVideos))
    }

    private fun loadMoreVideos() {
        // Logged-out users have no paging. Load-more re-requests the single shelf and marks that
        // nothing more will come.
        if (!AccountManager.isLogin()) {
            shelfVideos.clear()
            requestShelf()
            binding.refreshLayout.finishLoadMore()
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }

        viewModel.loadVideos(page) { _, data -> onMoreVideosLoaded(this, data) }
    }

    private fun onMoreVideosLoaded(fragment: VideoShelfFragment, data: BaseListInfo<VideoInfo>) {
        // An empty page ends loading more. page keeps the value onLoadMore already raised it to.
        if (data.items.size <= 0) {
            fragment.binding.refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            fragment.videoList.addAll(data.items)
            fragment.videoShelfLinearAdapter.submitList(ListUtils.copyList(fragment.videoList))
        }
    }

    override fun onResume() {
        super.onResume()

        if (AccountManager.isLogin()) {
            binding.editButton.visibility = View.VISIBLE
        } else {
            binding.editButton.visibility = View.INVISIBLE
        }

        // Reloads on every resume from page 1, as a pull-to-refresh does.
        page = 1
        loadShelfData()
    }

    override fun initData() {
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Schedules the header to close after 5000 ms, so it closes even if no load
                // callback calls finishRefresh first.
                refreshLayout.finishRefresh(5000)
                page = 1
                refreshShelf(this@VideoShelfFragment)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMore(5000)

                // An empty list restarts at page 1; otherwise the next page is requested. For
                // example, page 1 with items already loaded becomes page 2.
                page = if (!videoList.isEmpty()) {
                    page + 1
                } else {
                    1
                }

                loadMoreShelf(this@VideoShelfFragment)
            }
        })
    }

    private fun requestShelf() {
        viewModel.loadShelf { _, data -> onShelfLoaded(this, data) }
    }

    /**
     * These setters swap the fragment's own list and field references. Nothing is reloaded or
     * redrawn, so the adapters keep what they were last given.
     */
    fun setShelfVideos(videos: ArrayList<VideoInfo>) {
        shelfVideos = videos
    }

    fun setHistoryVideos(videos: ArrayList<VideoInfo>) {
        historyVideos = videos
    }

    fun setSelectedIds(ids: HashMap<Int, Int>) {
        selectedIds = ids
    }

    fun setCachedVideos(videos: ArrayList<VideoInfo>) {
        cachedVideos = videos
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun setEditModeFlag(isEdit: Boolean) {
        this.editMode = isEdit
    }

    fun setSelectedVideos(videos: ArrayList<VideoInfo>) {
        selectedVideos = videos
    }

    fun setVideoList(videos: ArrayList<VideoInfo>) {
        videoList = videos
    }

    /**
     * The getters return the fragment's own lists, not copies. Changes made by a caller change the
     * fragment's state directly.
     */
    fun getShelfVideos(): ArrayList<VideoInfo> = shelfVideos

    fun getHistoryVideos(): ArrayList<VideoInfo> = historyVideos

    fun getSelectedIds(): HashMap<Int, Int> = selectedIds

    fun getCachedVideos(): ArrayList<VideoInfo> = cachedVideos

    fun getPage(): Int = page

    fun getSelectedVideos(): ArrayList<VideoInfo> = selectedVideos

    fun getVideoList(): ArrayList<VideoInfo> = videoList

    fun isEditMode(): Boolean = editMode
}
