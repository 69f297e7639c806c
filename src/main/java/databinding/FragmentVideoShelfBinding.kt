/*
 * Looks up every view of the video shelf layout in one pass when bind runs. That gives typed
 * fields for the normal and edit title bars, both lists, the refresh layout and the edit controls.
 * The @JvmStatic bind is the static method BaseFragment's reflection calls with the inflated view.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miaomiao.miaomiao.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Views of fragment_video_shelf.xml, bound by hand.
 */
class FragmentVideoShelfBinding(val root: View) {
    val browseButton: View = root.findViewById(R.id.browseButton)
    val historyButton: View = root.findViewById(R.id.historyButton)
    val editButton: View = root.findViewById(R.id.editButton)
    val cancelEditButton: View = root.findViewById(R.id.cancelEditButton)
    val finishEditButton: View = root.findViewById(R.id.finishEditButton)
    val selectAllLayout: View = root.findViewById(R.id.selectAllLayout)
    val selectAllIcon: ImageView = root.findViewById(R.id.selectAllIcon)
    val selectAllText: TextView = root.findViewById(R.id.selectAllText)
    val deleteButton: View = root.findViewById(R.id.deleteButton)
    val noticeView: View = root.findViewById(R.id.noticeView)
    val loadingView: View = root.findViewById(R.id.loadingView)
    val shelfRecyclerView: RecyclerView = root.findViewById(R.id.shelfRecyclerView)
    val historyRecyclerView: RecyclerView = root.findViewById(R.id.historyRecyclerView)
    val editTitleBar: View = root.findViewById(R.id.editTitleBar)
    val editBottomBar: View = root.findViewById(R.id.editBottomBar)
    val normalTitleBar: View = root.findViewById(R.id.normalTitleBar)
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refreshLayout)

    companion object {
        // Without @JvmStatic, bind would exist only on the Companion object, and getMethod on this
        // class would not find it.
        @JvmStatic
        fun bind(view: View) = FragmentVideoShelfBinding(view)
    }
}
