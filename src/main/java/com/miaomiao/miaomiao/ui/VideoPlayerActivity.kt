/*
 * Starts the player from two intent extras, hosts VideoPlayerFragment, and mirrors the app-wide
 * showProgressDialog flag into a single ProgressDialog. VideoApi, made with the activity, carries
 * the player's network calls. Each of its methods builds a data header and runs through
 * ApiClient.call, with the activity as owner.
 */
package com.miaomiao.miaomiao.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.api.ApiClient
import app.api.ApiClient.data
import app.videoplayer.VideoPlayerFragment
import com.android.baselib.network.protocol.BaseListInfo
import com.miaomiao.miaomiao.MyApplication
import com.miaomiao.miaomiao.db.entity.VideoChapter
import com.miaomiao.miaomiao.entity.SimpleReturn
import com.miaomiao.miaomiao.entity.VideoDetailInfo

/**
 * Plays a video from the given episode (chapter), and shows the progress dialog while the app
 * asks for it.
 */
class VideoPlayerActivity : FragmentActivity() {

    /**
     * ChapterAdapter and DownloadDialog reach this by casting their activity.
     */
    val videoApi = VideoApi(this)
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored state already holds the fragment, so one is created only on first start; a
        // missing extra becomes 0.
        if (savedInstanceState == null) {
            val fragment = VideoPlayerFragment.newInstance(intent.getIntExtra(EXTRA_VIDEO_ID, 0), intent.getIntExtra(EXTRA_CHAPTER_ID, 0))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
        // observe ties the observer to this activity's lifecycle: it delivers only while the
        // activity is started and is dropped on destroy.
        MyApplication.instance.getGlobalViewModel().showProgressDialog.observe(this) { show ->
            if (show && progressDialog == null) {
                // The null check keeps repeated true values from opening a second dialog.
                progressDialog = ProgressDialog.show(this, null, "…")
            } else if (!show) {
                // Any false clears the field, even when no dialog is showing.
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    override fun onDestroy() {
        // Dismisses a dialog still showing as the activity goes, so its window doesn't outlive the
        // activity.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_VIDEO_ID = "videoId"
        const val EXTRA_CHAPTER_ID = "chapterId"

        /**
         * Both ids travel as int extras; chapterId picks the episode to start from.
         */
        fun start(context: Context, videoId: Int, chapterId: Int) {
            context.startActivity(
                Intent(context, VideoPlayerActivity::class.java)
                    .putExtra(EXTRA_VIDEO_ID, videoId)
                    .putExtra(EXTRA_CHAPTER_ID, chapterId)
            )
        }
    }
}

/**
 * The player's calls; each reply is handed to the activity on the main thread.
 */
class VideoApi(private val activity: VideoPlayerActivity) {

    fun getVideoDetail(videoId: Int, callback: (VideoPlayerActivity, VideoDetailInfo) -> Unit) {
        ApiClient.call(activity, ApiClient.api.getVideoDetail(data("video_id" to videoId)), callback)
    }

    fun getChapterList(videoId: Int, page: Int, order: Int, size: Int, callback: (VideoPlayerActivity, BaseListInfo<VideoChapter>) -> Unit) {
        // The reply is one page of chapters; page, order and size are sent to the server as given.
        val params = data("video_id" to videoId, "page" to page, "order" to order, "size" to size)
        ApiClient.call(activity, ApiClient.api.getVideoEpisodes(params), callback)
    }

    /** Records that user sysId watched the episode. */
    fun reportReadRecord(sysId: String, chapterId: Int) {
        // The explicit uid overrides the stored user's id that data would add.
        ApiClient.call(activity, ApiClient.api.getEpisodeViewHistoryLog(data("uid" to sysId, "chapter_id" to chapterId))) { _, _ -> }
    }

    fun follow(videoId: Int, callback: (VideoPlayerActivity, SimpleReturn) -> Unit) {
        ApiClient.call(activity, ApiClient.api.addVideoToLibrary(data("video_id" to videoId)), callback)
    }

    fun unfollow(videoId: String, callback: (SimpleReturn) -> Unit) {
        // videoId is a String, and DialogHelper sends a comma list such as "3,7" to the same call.
        // The wrapper drops the owner before calling back.
        ApiClient.call(activity, ApiClient.api.removeVideoFromLibrary(data("video_id" to videoId))) { _, result -> callback(result) }
    }

    /** Buys the episode; the video goes into the user's library. */
    fun buyVideo(videoId: Int, chapterId: Int, callback: (VideoPlayerActivity, SimpleReturn) -> Unit) {
        ApiClient.call(activity, ApiClient.api.purchaseSingleEpisode(data("video_id" to videoId, "chapter_id" to chapterId)), callback)
    }
}
