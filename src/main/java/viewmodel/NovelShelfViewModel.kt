/*
 * Wraps the novel list request, with this view model passed back as the callback's owner.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import app.api.ApiClient
import com.android.baselib.network.protocol.BaseListInfo
import com.miaomiao.miaomiao.entity.NovelInfo

class NovelShelfViewModel : ViewModel() {

    /** A page of the novels in a category; the reply arrives on the main thread. */
    fun loadNovels(categoryId: Int, page: Int, callback: (NovelShelfViewModel, BaseListInfo<NovelInfo>) -> Unit) {
        // Both values go in the data header, with uid added when a user is signed in.
        val data = ApiClient.data("category_id" to categoryId, "page" to page)
        ApiClient.call(this, ApiClient.api.getNovelLibraryList(data), callback)
    }
}
