/*
 * Each page is a full-size VideoView under a centred buy button, and bind picks which one is live
 * from is_buy. Purchases go through the hosting VideoPlayerActivity's VideoApi. Results leave
 * through the three listener interfaces, so the owner updates its chapters and pager itself.
 */
package adapters

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miaomiao.miaomiao.db.entity.VideoChapter
import com.miaomiao.miaomiao.ui.VideoPlayerActivity
import utils.ToastUtils

/**
 * A page per episode. An owned or free episode plays from its address; a locked one offers to
 * buy it. A tap on a page calls onRefresh; a finished episode asks for the next page.
 */
class ChapterAdapter(
    private val fragment: Fragment,
    private val videoId: Int,
    videoName: String,
    coverUrl: String,
    private val videos: List<VideoChapter>,
    private val pageSelectListener: PageSelectListener,
    private val buyListener: BuyListener,
    private val refreshListener: RefreshListener,
    viewPager2: ViewPager2
) : RecyclerView.Adapter<ChapterAdapter.Holder>() {

    interface PageSelectListener {
        /**
         * position is the page to show; both callers here pass null for offset.
         */
        fun onPageSelect(position: Int?, offset: Int?)
    }

    interface BuyListener {
        /**
         * close is false from a page's buy button and true from DownloadDialog.
         */
        fun onBuy(position: Int, close: Boolean)
    }

    interface RefreshListener {
        fun onRefresh()
    }

    class Holder(val page: FrameLayout, val video: VideoView, val buyButton: Button) : RecyclerView.ViewHolder(page)

    override fun getItemCount(): Int = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val page = FrameLayout(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
        val video = VideoView(parent.context)
        val buyButton = Button(parent.context).apply { text = "Buy" }
        page.addView(video, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        page.addView(buyButton, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        return Holder(page, video, buyButton)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chapter = videos[position]
        holder.page.setOnClickListener { refreshListener.onRefresh() }
        // Captures this bind's position. With 5 episodes, finishing position 3 asks for page 4,
        // and finishing 4 asks for nothing, since 5 < 5 fails.
        holder.video.setOnCompletionListener {
            if (position + 1 < videos.size) pageSelectListener.onPageSelect(position + 1, null)
        }
        if (chapter.is_buy == 1) {
            holder.buyButton.visibility = View.GONE
            // Playback starts when the page is bound, not when it is selected.
            holder.video.setVideoPath(chapter.url)
            holder.video.start()
        } else {
            // A recycled holder may still be playing an earlier owned episode, so it is stopped
            // before the buy button shows.
            holder.video.stopPlayback()
            holder.buyButton.visibility = View.VISIBLE
            holder.buyButton.setOnClickListener { buy(position) }
        }
    }

    override fun onViewRecycled(holder: Holder) {
        // Stops a page's stream once its holder is recycled, so pages that have left the pager
        // don't keep playing.
        holder.video.stopPlayback()
    }

    private fun buy(position: Int) {
        // The cast throws unless the fragment is hosted by VideoPlayerActivity. The reply arrives
        // later on the main thread, and only then is onBuy called with close false.
        val activity = fragment.requireActivity() as VideoPlayerActivity
        activity.videoApi.buyVideo(videoId, videos[position].id) { _, result ->
            if (result.status == "success") buyListener.onBuy(position, false) else ToastUtils.showToast(result.desc)
        }
    }
}
