/*
 * Shows one TextView per novel, with a grey drawable above the name. update replaces the whole
 * backing list and redraws every row.
 */
package adapter

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miaomiao.miaomiao.entity.NovelInfo

/**
 * A grid cell per novel: a plain cover placeholder with the novel's name below it.
 */
class NovelShelfAdapter(private val novels: ArrayList<NovelInfo>) : RecyclerView.Adapter<NovelShelfAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun update(items: List<NovelInfo>) {
        /**
         * The adapter clears and refills the very ArrayList it was given, so the caller's list
         * changes too.
         */
        novels.clear()
        novels.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = novels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // setCompoundDrawables draws with the drawable's own bounds, and a ColorDrawable has no
        // intrinsic size, so without setBounds nothing would show.
        val cover = ColorDrawable(0xFF90A4AE.toInt()).apply { setBounds(0, 0, 120, 160) }
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            gravity = Gravity.CENTER
            setPadding(16, 16, 16, 16)
            setCompoundDrawables(null, cover, null, null)
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = novels[position].name
    }
}
