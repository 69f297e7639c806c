package we

/**
 * Stand-in for a pull-to-refresh library's layout as its listener sees it (see PullRefreshLayout).
 */
interface f_2 {
    /** Ends the refresh within ms. */
    fun g0(ms: Int): f_2

    /** Ends the load-more within ms. */
    fun D(ms: Int): f_2
}
