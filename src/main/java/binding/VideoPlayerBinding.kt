/*
 * Holds typed references to the player layout's views, looked up once when the binding is made.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.miaomiao.miaomiao.R

/**
 * Views of video_player.xml, bound by hand.
 */
class VideoPlayerBinding(val root: View) {
    val titleText: TextView = root.findViewById(R.id.titleText)
    val followText: TextView = root.findViewById(R.id.followText)
    val followIcon: ImageView = root.findViewById(R.id.followIcon)
    val downloadButton: View = root.findViewById(R.id.downloadButton)
    val playerNavLayout: View = root.findViewById(R.id.playerNavLayout)
    val playerBottomLayout: View = root.findViewById(R.id.playerBottomLayout)
    val chapterNumText: TextView = root.findViewById(R.id.chapterNumText)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoPlayerBinding {
            // Always inflates detached and then adds the view by hand. With a null parent and
            // attachToParent true, nothing is attached.
            val view = inflater.inflate(R.layout.video_player, parent, false)
            if (attachToParent) parent?.addView(view)
            return VideoPlayerBinding(view)
        }
    }
}
