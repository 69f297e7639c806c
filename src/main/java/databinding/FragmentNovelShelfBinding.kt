/*
 * Binds the novel shelf layout; BaseFragment finds the static bind(View) and calls it by
 * reflection.
 */
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miaomiao.miaomiao.R

/**
 * Views of fragment_novel_shelf.xml, bound by hand.
 */
class FragmentNovelShelfBinding(val root: View) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentNovelShelfBinding(view)
    }
}
