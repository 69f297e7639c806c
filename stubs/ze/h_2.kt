package ze

import we.f_2

/**
 * Stand-in for a pull-to-refresh library's listener (see we.PullRefreshLayout): s on a pull down
 * at the top, g on a pull up at the end.
 */
interface h_2 {
    fun s(refreshLayout: f_2)

    fun g(refreshLayout: f_2)
}
