/*
 * Each method runs one request through ApiClient.call, with this view model as owner. They send
 * only paging values, so the user comes from the uid that data adds.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import app.api.ApiClient
import com.android.baselib.network.protocol.BaseListInfo
import com.miaomiao.miaomiao.entity.VideoInfo

/**
 * The video shelf's calls; each reply arrives on the main thread.
 */
class VideoShelfViewModel : ViewModel() {

    /** A page of the signed-in user's followed videos. */
    fun loadVideos(page: Int, callback: (VideoShelfViewModel, BaseListInfo<VideoInfo>) -> Unit) {
        ApiClient.call(this, ApiClient.api.getMediaLibraryList(ApiClient.data("page" to page)), callback)
    }

    /** A page of the signed-in user's watched videos, latest first. */
    fun loadHistory(page: Int, callback: (VideoShelfViewModel, BaseListInfo<VideoInfo>) -> Unit) {
        ApiClient.call(this, ApiClient.api.getVideoViewHistory(ApiClient.data("page" to page)), callback)
    }

    /** The standard library, the shelf of a signed-out user. */
    fun loadShelf(callback: (VideoShelfViewModel, BaseListInfo<VideoInfo>) -> Unit) {
        // data() with no pairs still carries uid when signed in; signed out, it encodes an empty
        // JSON object.
        ApiClient.call(this, ApiClient.api.getStandardLibrary(ApiClient.data()), callback)
    }
}
