/*
 * Adds a selection kept in two places: each item's select flag drives its check icon, and the
 * selected list holds the same items for the listener.
 */
package adapter

import app.videoplayer.VideoShelfFragment
import com.miaomiao.miaomiao.R
import com.miaomiao.miaomiao.entity.VideoInfo

/**
 * The shelf's rows. In edit mode a row shows whether it is selected, and a tap selects or
 * deselects it; outside edit mode a tap opens the player.
 */
class VideoShelfLinearAdapter : VideoShelfHistoryAdapter() {

    val selected = ArrayList<VideoInfo>()
    private var editMode = false
    private var selectionListener: VideoShelfFragment.SelectionListener? = null

    fun setEditMode(isEdit: Boolean) {
        // Only stores the flag; rows already on screen keep their icon until the caller notifies
        // the adapter and they rebind.
        editMode = isEdit
    }

    fun setSelectionListener(listener: VideoShelfFragment.SelectionListener) {
        selectionListener = listener
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Resource 0 means no drawable, so outside edit mode the icon is cleared.
        val icon = if (!editMode) 0 else if (getItem(position).select) R.drawable.ic_checked else R.drawable.ic_uncheck
        holder.text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    override fun onItemClick(holder: Holder, item: VideoInfo) {
        if (!editMode) return super.onItemClick(holder, item)
        item.select = !item.select
        if (item.select) selected.add(item) else selected.remove(item)
        // The diff can't see a flag flipped on the same instance, so the row is redrawn here by
        // hand.
        notifyItemChanged(holder.bindingAdapterPosition)
        selectionListener?.onSelectionChanged(holder.bindingAdapterPosition, selected)
    }
}
