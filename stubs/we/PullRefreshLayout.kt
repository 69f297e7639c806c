package we

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import ze.h_2

/**
 * Stand-in for a pull-to-refresh library's layout, under the member names that the app calls.
 * It wraps one scrolling child: a pull down while the child is at its top calls the listener's
 * s (refresh); a pull up while it is at its end calls g (load more), unless there is no more data.
 */
class PullRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), f_2 {

    private var listener: h_2? = null
    private var downY = 0f
    var isRefreshing = false
        private set
    private var isLoading = false
    var noMoreData = false
        private set

    fun x0(listener: h_2) {
        this.listener = listener
    }

    /** Refresh done. */
    fun u(): PullRefreshLayout = apply { isRefreshing = false }

    /** Load-more done. */
    fun V(): PullRefreshLayout = apply { isLoading = false }

    /** Load-more done, and there is no more data. */
    fun i0(): PullRefreshLayout = apply {
        isLoading = false
        noMoreData = true
    }

    /** Sets whether there is no more data. */
    fun a(noMore: Boolean): PullRefreshLayout = apply { noMoreData = noMore }

    override fun g0(ms: Int): f_2 = apply { postDelayed({ u() }, ms.toLong()) }

    override fun D(ms: Int): f_2 = apply { postDelayed({ V() }, ms.toLong()) }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_UP -> {
                val dy = event.y - downY
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (dy > slop && !isRefreshing && !isLoading && child?.canScrollVertically(-1) != true) {
                    isRefreshing = true
                    listener?.s(this)
                } else if (dy < -slop && !isRefreshing && !isLoading && !noMoreData && child?.canScrollVertically(1) != true) {
                    isLoading = true
                    listener?.g(this)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
