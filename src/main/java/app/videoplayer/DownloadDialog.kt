/*
 * Lists the chapters as text rows in an AlertDialog. A tap either passes the index to
 * pageSelectListener, or calls buyVideo through the hosting VideoPlayerActivity and reports a
 * success to buyListener with close true.
 */
package app.videoplayer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import adapters.ChapterAdapter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.miaomiao.miaomiao.R
import com.miaomiao.miaomiao.db.entity.VideoChapter
import com.miaomiao.miaomiao.ui.VideoPlayerActivity
import utils.ToastUtils

/**
 * The episode picker. An owned or free episode jumps the player to it and closes the picker; a
 * locked one is bought first, and a refused purchase says why and stays locked.
 */
class DownloadDialog(
    manager: FragmentManager,
    private val videoId: Int,
    private val videoName: String,
    coverUrl: String,
    private val chapters: List<VideoChapter>,
    extra: Any?,
    private val pageSelectListener: ChapterAdapter.PageSelectListener,
    private val buyListener: ChapterAdapter.BuyListener
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Labels are computed once, when the dialog is built. Index 2 of a locked chapter reads
        // the player_episode string, 3, the characters string, then "  (locked)".
        val labels = chapters.mapIndexed { index, chapter ->
            getString(R.string.player_episode) + (index + 1) + getString(R.string.characters) + if (chapter.is_buy == 1) "" else "  (locked)"
        }
        val list = ListView(requireContext()).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, labels)
            setOnItemClickListener { _, _, position, _ -> onChapterClick(position) }
        }
        return AlertDialog.Builder(requireContext()).setTitle(videoName).setView(list).create()
    }

    /**
     * A locked chapter's purchase leaves the picker open; closing is left to buyListener, which
     * gets close true. The activity cast requires the dialog to run inside VideoPlayerActivity.
     */
    private fun onChapterClick(position: Int) {
        // An owned chapter needs no request: the player jumps there and the picker closes at once.
        if (chapters[position].is_buy == 1) {
            pageSelectListener.onPageSelect(position, null)
            dismiss()
            return
        }
        (requireActivity() as VideoPlayerActivity).videoApi.buyVideo(videoId, chapters[position].id) { _, result ->
            if (result.status == "success") buyListener.onBuy(position, true) else ToastUtils.showToast(result.desc)
        }
    }
}
