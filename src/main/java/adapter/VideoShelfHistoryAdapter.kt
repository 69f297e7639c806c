/*
 * Builds VideoInfo rows from plain TextViews. submitList diffs them through DIFF, and each bind
 * sets the name and a click handler. A subclass overrides onItemClick to change what a tap does
 * and keeps the binding.
 */
package adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.miaomiao.miaomiao.entity.VideoInfo
import com.miaomiao.miaomiao.ui.VideoPlayerActivity

/**
 * A row per video, its name on it; a tap opens the player on that video.
 */
open class VideoShelfHistoryAdapter : ListAdapter<VideoInfo, VideoShelfHistoryAdapter.Holder>(DIFF) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * Rows fill the width in a vertical list and wrap their text in a horizontal one. The cast
         * relies on the parent being the RecyclerView that asks for holders.
         */
        val vertical = (parent as RecyclerView).layoutManager?.canScrollVertically() == true
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(if (vertical) MATCH_PARENT else WRAP_CONTENT, WRAP_CONTENT)
            compoundDrawablePadding = 24
            setPadding(32, 32, 32, 32)
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.name
        // The listener captures this item and is set again on every bind, so a recycled row opens
        // the video it now shows.
        holder.text.setOnClickListener { onItemClick(holder, item) }
    }

    open fun onItemClick(holder: Holder, item: VideoInfo) {
        VideoPlayerActivity.start(holder.text.context, item.video_id, item.chapter_id)
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<VideoInfo>() {
            override fun areItemsTheSame(oldItem: VideoInfo, newItem: VideoInfo) = oldItem.video_id == newItem.video_id

            // Contents match only for the same instance. A row rebinds when its VideoInfo is
            // replaced by a new object, and not when that object's fields change in place.
            override fun areContentsTheSame(oldItem: VideoInfo, newItem: VideoInfo) = oldItem === newItem
        }
    }
}
