/*
 * Shows the chapters of one video in a ViewPager2 and handles following, purchase and download
 * around it. onViewCreated reads videoId and chapterId from the arguments that newInstance packs.
 * It then starts the detail and chapter requests through the host VideoPlayerActivity's videoApi
 * and wires the buttons. The follow state lives in isFollowing and is mirrored in MMKV under
 * userInfo.id + "zhuiju" + videoId. The detail reply, the follow button, the purchase flow, the
 * adapter callbacks and onResume all read or rewrite that key. The pager adapter is built only
 * inside the chapter-list callback, and page selections save reading progress to MMKV and report a
 * read record.
 */
package app.videoplayer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.miaomiao.miaomiao.MyApplication
import com.miaomiao.miaomiao.R
import com.miaomiao.miaomiao.UserInfo
import com.miaomiao.miaomiao.db.entity.VideoChapter
import com.miaomiao.miaomiao.ui.SignInActivity
import com.miaomiao.miaomiao.ui.VideoPlayerActivity
import com.tencent.mmkv.MMKV
import storage.MmkvManager
import dialogs.DialogHelper
import utils.ToastUtils
import account.AccountManager
import adapters.ChapterAdapter
import binding.VideoPlayerBinding

class VideoPlayerFragment : Fragment() {

    /**
     * Both ids stay 0 when no arguments are set; a chapterId of 0 makes setupChapterPager skip
     * choosing a start page.
     */
    private var videoId  = 0
    private var chapterId  = 0

    private lateinit var adapter: ChapterAdapter
    private lateinit var viewPager2: ViewPager2
    /**
     * This same list object is handed to the dialogs and the adapter, so marking an entry bought
     * here is what the adapter shows after notifyDataSetChanged.
     */
    private var chapters = ArrayList<VideoChapter>()
    private var isInitialized = false

    private var isSubmitting = false
    /**
     * Holds the time of the last dialog show; both download buttons share it, so one throttle
     * covers both.
     */
    private var lastClickTime: Long =0
    /**
     * Holds the 1-based number of the page selected last.
     */
    private var chapterNum  = 0
    /**
     * Filled in by the loadVideoDetail callback; a dialog or adapter created before that callback
     * runs gets the initial values.
     */
    private var videoName = ""
    private var coverUrl = ""

    /**
     * Holds the dialog created most recently, so an onBuy with close set can dismiss it.
     */
    private var purchaseDialog: DownloadDialog? = null
    private lateinit var viewBinding: VideoPlayerBinding

    private var isFollowing = false
    private lateinit var userInfo: UserInfo

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here (attachToRoot is false); the fragment manager attaches the
        // returned view.
        viewBinding = VideoPlayerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager2 = view.findViewById(R.id.vp_chapter)
        userInfo = AccountManager.instance.getUserInfo()

        // Both ids must be supplied through arguments; newInstance is the shown way to set them.
        val args = this.arguments
        if (args !=null) {
            videoId = args.getInt("videoId")
            chapterId = args.getInt("chapterId")
        }

        // Each call only starts a request and fills fields in a callback, so setupChapterPager
        // reads videoName and coverUrl as they are when the chapter reply arrives.
        loadVideoDetail()
        loadChapters()

        val mmkv = MmkvManager.getMmkv()
        // The cached value lets the navigation show a follow state before the detail reply
        // arrives; for example, user id "42" and videoId 7 give the key "42zhuiju7".
        isFollowing = mmkv.decodeBool(userInfo.id+"zhuiju"+videoId, false)

        view.findViewById<ConstraintLayout>(R.id.btn_hand_purchase).apply {
            setOnClickListener {
                // When not following, this offers the purchase choice; when following, it closes
                // the host activity.
                if (!isFollowing) {
                    showPurchaseOptions()
                } else {
                    requireActivity().finish()
                }
            }
        }

        // The navigation is shown at once and hidden 2000 ms later by the posted runnable.
        showNavigation(view, isFollowing)
        Handler(Looper.getMainLooper()).postDelayed({
            hideNavigation(view, isFollowing) // 延时隐藏导航
        }, 2000)

        // Each click builds a fresh dialog over the current chapters list.
        view.findViewById<ConstraintLayout>(R.id.btn_download).setOnClickListener {
            val dialog = DownloadDialog(
                parentFragmentManager, videoId, videoName, coverUrl, chapters,null,
                object : ChapterAdapter.PageSelectListener {
                    override fun onPageSelect(
                        position: Int?,
                        offset: Int?) {
                        position?.let {
                            viewPager2.setCurrentItem(position, false)
                        }
                    }
                },
                object : ChapterAdapter.BuyListener {
                    override fun onBuy(position: Int, close: Boolean) {
                        // Marks the chapter as bought, then redraws the pages so the adapter sees
                        // the change.
                        chapters[position].set_is_buy(1)
                        adapter.notifyDataSetChanged()
                        if (close) {
                            purchaseDialog?.dismiss()
                            viewPager2.setCurrentItem(position, false)
                        }
                    }
                })
            this.purchaseDialog = dialog
            if (!dialog.isAdded){
                // The show is throttled: clicks at 10000 ms and 11500 ms differ by 1500, so the
                // second is ignored; a click 2001 ms later shows the dialog.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis()
                    dialog.show(parentFragmentManager, null)
                }
            }
        }

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 4 gives num 5, and the title becomes the episode string, then 5, then
                // the characters string.
                val titleTv = view.findViewById<TextView>(R.id.offer_message_text)
                val title = getString(R.string.player_episode)
                val num = position + 1
                val end = getString(R.string.characters)
                titleTv.text = "$title$num$end"
                chapterNum = num
                // The key is userInfo.id, then videoId, then "chapterNum", concatenated in that
                // order.
                MmkvManager.getMmkv().encode(userInfo.id+videoId+"chapterNum", chapterNum)
                // "sysId" defaults to 0 when absent, and it is sent as a string with the selected
                // chapter's id.
                val id  = MmkvManager.getMmkv().decodeInt("sysId",0)
                (requireActivity() as VideoPlayerActivity).videoApi.reportReadRecord(id.toString(),chapters[position].id)
                // The three last-read keys are written only for a logged-in user; the false flag
                // sits beside the id keys under "last_read_book".
                if (userInfo.isLogin) {
                    MmkvManager.getMmkv().encode(userInfo.id+"last_read_book", false)
                    MmkvManager.getMmkv().encode(userInfo.id+"last_read_id", chapters[position].video_id)
                    MmkvManager.getMmkv().encode(userInfo.id+"last_read_chapter_id", chapters[position].id)
                }
                // This write uses MMKV.defaultMMKV() rather than MmkvManager, and its key contains
                // a space before "chapterId", so any reader must build exactly the same string.
                MMKV.defaultMMKV()?.encode(userInfo.id+chapters[position].video_id+" chapterId", chapters[position].id)
                // Blocks user swipes for 1000 ms after each selection; setCurrentItem calls from
                // code still move the pager.
                viewPager2.isUserInputEnabled = false
                Handler(Looper.getMainLooper()).postDelayed({
                    viewPager2.isUserInputEnabled=true
                }, 1000)
            }
        })

        // A user who is not logged in is sent to SignInActivity and nothing else changes.
        view.findViewById<ConstraintLayout>(R.id.liner_zhuiju).setOnClickListener {
            if (AccountManager.instance.isLoggedIn()) {
                //调用追剧接口
                MyApplication.instance.getGlobalViewModel().showProgressDialog.value = true
                if (isFollowing) {
                    //取消追剧
                    (requireActivity() as VideoPlayerActivity).videoApi.unfollow(videoId.toString()) {
                        MyApplication.instance.getGlobalViewModel().showProgressDialog.value = false
                        viewBinding.followText.text = getString(R.string.video_detail_follow)
                        viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_not_follow)
                        MmkvManager.getMmkv().encode(userInfo.id+"zhuiju"+videoId, false)
                        isFollowing = false
                        Toast.makeText(requireContext(), "取消追劇", Toast.LENGTH_LONG).show()
                    }
                } else {
                    (requireActivity() as VideoPlayerActivity).videoApi.follow(videoId) { activity, result ->
                        MyApplication.instance.getGlobalViewModel().showProgressDialog.value = false
                        // Only the status "success" sets the cache and the flag; any other status
                        // resets the icon and text to not-followed, leaves isFollowing unchanged
                        // and appends result.desc to the toast.
                        if (result.status == "success") {
                            Toast.makeText(requireContext(), "追劇成功", Toast.LENGTH_LONG).show()
                            MmkvManager.getMmkv().encode(userInfo.id+"zhuiju"+videoId, true)
                            isFollowing = true
                            viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_follow)
                            viewBinding.followText.text = getString(R.string.video_detail_unfollow)
                        } else {
                            viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_not_follow)
                            viewBinding.followText.text = getString(R.string.video_detail_follow)
                            Toast.makeText(requireContext(), "追劇失敗${result.desc}", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } else {
                startActivity(Intent(requireActivity(), SignInActivity::class.java))
            }
        }

    }

    /**
     * Requests with 200 as the last argument; when result.total is larger, it asks again with
     * total in that place (total 350 gives 350), and only the second reply's items are added.
     */
    private fun loadChapters() {
        (requireActivity() as VideoPlayerActivity).videoApi.getChapterList(videoId,1,1,200) { activity, result ->
            // 章节超过200时按总数重新请求
            if (result.total > 200){
                (requireActivity() as VideoPlayerActivity).videoApi.getChapterList(videoId,1,1,result.total) { activity, result ->
                    if (result.items.isNullOrEmpty()  ) run {
                        Toast.makeText(
                            requireContext(),
                            "无资源",
                            Toast.LENGTH_LONG
                        ).show()
                        requireActivity().finish()
                        return@getChapterList }
                    result.items.forEach { item ->
                        chapters.add(item)
                    }
                    setupChapterPager(chapters)
                }
            }else{
                // This branch repeats the empty check for replies whose total is 200 or less.
                if (result.items.isNullOrEmpty()  ) run {
                    Toast.makeText(
                        requireContext(),
                        "无资源",
                        Toast.LENGTH_LONG
                    ).show()
                    requireActivity().finish()
                    return@getChapterList }
                result.items.forEach { item ->
                    chapters.add(item)
                }
                setupChapterPager(chapters)
            }
        }
    }

    /**
     * Runs once per successful chapter reply; it wires the second download button, builds the
     * adapter and picks the starting page.
     */
    private fun setupChapterPager(videos: ArrayList<VideoChapter>) {

        // This button mirrors btn_download but captures the videos list, and it uses the same
        // lastClickTime throttle.
        viewBinding.downloadButton.setOnClickListener {
            val dialog = DownloadDialog(
                parentFragmentManager, videoId, videoName, coverUrl,videos,null,
                object : ChapterAdapter.PageSelectListener {
                    override fun onPageSelect(
                        position: Int?,
                        offset: Int?) {
                        position?.let {
                            viewPager2.setCurrentItem(position, false)
                        }
                    }
                },
                object : ChapterAdapter.BuyListener {
                    override fun onBuy(position: Int, close: Boolean) {
                        videos[position].set_is_buy(1)
                        adapter.notifyDataSetChanged()
                        if (close) {
                            purchaseDialog?.dismiss()
                            viewPager2.setCurrentItem(position, false)
                        }
                    }
                })
            this.purchaseDialog = dialog
            if (!dialog.isAdded){
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis()
                    dialog.show(parentFragmentManager, null)
                }
            }
        }

        // The adapter gets the pager itself plus three callbacks, which it uses to move pages,
        // report purchases and ask for the navigation to be toggled.
        adapter = ChapterAdapter(this,videoId,videoName, coverUrl,videos,
            object : ChapterAdapter.PageSelectListener {
                override fun onPageSelect(
                    position: Int?,
                    offset: Int?) {
                    position?.let {
                        viewPager2.setCurrentItem(position, false)
                    }
                }
            },
            object : ChapterAdapter.BuyListener{
                // The close flag is not read here; a buy refreshes the follow flag from MMKV and
                // toggles the navigation.
                override fun onBuy(position: Int, close: Boolean) {
                    videos[position].set_is_buy(1)
                    adapter.notifyDataSetChanged()
                    isFollowing = MmkvManager.getMmkv().decodeBool(userInfo.id+"zhuiju"+videoId, false)

                    // If the navigation is visible, it is hidden now; otherwise it is shown and
                    // hidden again after 2000 ms.
                    if (viewBinding.playerNavLayout.visibility == View.VISIBLE) {
                        viewBinding.playerNavLayout.visibility = View.INVISIBLE
                        viewBinding.playerBottomLayout.visibility = View.INVISIBLE
                    } else {
                        showNavigation(viewBinding.playerNavLayout, isFollowing)
                        Handler(Looper.getMainLooper()).postDelayed({
                        hideNavigation(viewBinding.playerNavLayout, isFollowing) // 延时隐藏导航
                    }, 2000)
                    }
                }
            },
            object : ChapterAdapter.RefreshListener{
                // This toggles the navigation like onBuy but marks no chapter bought.
                override fun onRefresh() {
                    isFollowing = MmkvManager.getMmkv().decodeBool(userInfo.id + "zhuiju" + videoId, false)
                    if (viewBinding.playerNavLayout.visibility == View.VISIBLE) {
                        viewBinding.playerNavLayout.visibility = View.INVISIBLE
                        viewBinding.playerBottomLayout.visibility = View.INVISIBLE
                    } else {
                        showNavigation(viewBinding.playerNavLayout, isFollowing)
                        Handler(Looper.getMainLooper()).postDelayed({
                            hideNavigation(viewBinding.playerNavLayout, isFollowing) // 延时隐藏导航
                        }, 2000)
                    }
                }
            },viewPager2)
        viewPager2.adapter = adapter

        // A chapterId of 0 leaves the pager on page 0 and leaves chapterNumText unchanged.
        if (chapterId != 0) {
            // An id that is not in the list starts on the first chapter.
            val num = videos.indexOfFirst { item -> item.id == chapterId }.coerceAtLeast(0)

            viewPager2.setCurrentItem(num, false)
            viewBinding.chapterNumText.text = getString(R.string.player_episode)+(num+1)+getString(R.string.characters)
        }

    }

    /**
     * Choice "0" closes the activity, choice "1" buys or asks the user to sign in, and any other
     * value does nothing.
     */
    private fun showPurchaseOptions() {
        DialogHelper.instance.showPurchaseChoice(
            context = context,
            onResult = { choice ->
                when(choice) {
                    "0" -> {
                        requireActivity().finish()
                    }
                    "1" -> {
                        if (AccountManager.instance.isLoggedIn()) {
                            (requireActivity() as VideoPlayerActivity).videoApi.buyVideo(videoId,chapterId) { activity, result ->
                                if (result.status == "success") {
                                    // Success marks the video as followed in MMKV before
                                    // finishing; any other status leaves everything unchanged,
                                    // with no message.
                                    MmkvManager.getMmkv().encode(userInfo.id+"zhuiju"+videoId, true)
                                    ToastUtils.showToast(getString(R.string.toast_added_to_drama))
                                    requireActivity().finish()
                                }
                            }
                        } else {
                            requireActivity().startActivity(Intent(requireActivity(), SignInActivity::class.java))
                        }
                    }
                }
            }
        )
    }

    /**
     * The server's is_videoshelf overrides the cached follow state either way; 1 means followed,
     * and any other value means not followed.
     */
    private fun loadVideoDetail() {
        (requireActivity() as VideoPlayerActivity).videoApi.getVideoDetail(videoId) { activity, item ->
            coverUrl = item.thumb
            videoName = item.name
            viewBinding.titleText.text = item.name
            if (item.is_videoshelf == 1){
                isFollowing = true
                viewBinding.followText.text = getString(R.string.video_detail_unfollow)
                viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_follow)
                MmkvManager.getMmkv().encode(userInfo.id+"zhuiju"+videoId, true)
            }else{
                isFollowing = false
                viewBinding.followText.text = getString(R.string.video_detail_follow)
                viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_not_follow)
                MmkvManager.getMmkv().encode(userInfo.id+"zhuiju"+videoId, false)
            }
        }
    }

    /**
     * Both layouts are hidden together, whatever arguments are passed.
     */
    private fun hideNavigation(view: View, zhuiJuTag : Boolean){
        viewBinding.playerNavLayout.visibility = View.INVISIBLE
        viewBinding.playerBottomLayout.visibility = View.INVISIBLE
    }

    /**
     * Both layouts are shown, and the icon and text are set from the flag alone.
     */
    private fun showNavigation(view: View, zhuijuTag : Boolean){
        viewBinding.playerNavLayout.visibility = View.VISIBLE
        viewBinding.playerBottomLayout.visibility = View.VISIBLE
        if (zhuijuTag) {
            viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_follow)
            viewBinding.followText.text = getString(R.string.video_detail_unfollow)
        } else {
            viewBinding.followIcon.setImageResource(R.drawable.chapter_btn_not_follow)
            viewBinding.followText.text = getString(R.string.video_detail_follow)
        }
    }

    /**
     * The user is reloaded here because sign-in may have happened in another activity; a different
     * user id changes the follow key, and only the flag is refreshed, not the views.
     */
    override fun onResume() {
        super.onResume()
        userInfo = AccountManager.instance.getUserInfo()
        isFollowing = MmkvManager.getMmkv().decodeBool(userInfo.id+"zhuiju"+videoId, false)
    }

    companion object {
        /**
         * The ids travel in the arguments Bundle, which the fragment manager restores when it
         * recreates the fragment, so onViewCreated finds them again.
         */
        fun newInstance(videoId: Int,chapterId: Int): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle().apply {
                putInt("videoId", videoId)
                putInt("chapterId", chapterId)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
