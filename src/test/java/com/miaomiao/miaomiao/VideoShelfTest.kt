/*
 * Tests the video shelf on the home page against the local Backend: signed out it lists the whole
 * standard library, signed in it pages through the account's followed videos, shows the latest
 * watch history and offers an edit mode that deletes from the library. Setup goes straight through
 * ApiClient (follow, watch) before the home is built, and checks read rows, footer text,
 * visibility, MMKV and the server's library. Pull gestures from AppTest drive refresh and
 * load-more.
 */
package com.miaomiao.miaomiao

import account.AccountManager
import adapter.VideoShelfLinearAdapter
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiClient
import app.api.ApiClient.data
import com.miaomiao.miaomiao.ui.SignInActivity
import com.miaomiao.miaomiao.ui.VideoPlayerActivity
import com.miaomiao.miaomiao.ui.history.WatchHistoryActivity
import databinding.FragmentVideoShelfBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import storage.MmkvManager
import java.time.Duration

class VideoShelfTest : AppTest() {

    /**
     * Titles in the standard library's order; names[i] is video i + 1, as the history and deletion
     * checks use.
     */
    private val names = listOf("Moonlit Vow", "The Heiress Returns", "Midnight Courier", "Crown of Thorns",
        "Second Chance Summer", "Iron Orchid", "Lanterns at Dusk", "The Long Season", "Coming Soon")

    /**
     * Sends all ids in one comma-separated value, so one call follows several videos.
     */
    private fun follow(ids: String) = ApiClient.api.addVideoToLibrary(data("video_id" to ids)).blockingFirst()

    /** What the list's footer says; "No More Data" once load-more is over. */
    private fun footer(b: FragmentVideoShelfBinding) =
        views(b.refreshLayout.refreshFooter!!.view).filterIsInstance<TextView>().single().text.toString()

    private val noMoreData = "No More Data"

    /**
     * Logging a chapter makes its video the newest entry in the account's watch history.
     */
    private fun watch(chapterId: Int) =
        ApiClient.api.getEpisodeViewHistoryLog(data("chapter_id" to chapterId)).blockingFirst()

    @Test
    fun signedOutShelfListsTheStandardLibrary() {
        val b = shelf(launchHome()).binding
        // Signed out, all nine titles arrive in one load.
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == names.size })
        assertEquals(names.take(3), rows(b.shelfRecyclerView).take(3))
        assertEquals(View.GONE, b.historyRecyclerView.visibility)
        assertEquals(View.INVISIBLE, b.editButton.visibility)

        val adapter = b.shelfRecyclerView.adapter as VideoShelfLinearAdapter
        val first = adapter.currentList
        pull(b.refreshLayout, 300f)
        // Identity (!==) rather than equality is compared, because a reload may bring the same
        // titles back in a new list.
        assertTrue("pull down reloads", idleUntil { adapter.currentList !== first && !b.refreshLayout.isRefreshing })

        val second = adapter.currentList
        pull(b.refreshLayout, -300f)
        // Signed out there is nothing more to load, so the footer says so at once while the pull
        // up reloads the full list.
        assertEquals(noMoreData, footer(b))
        assertTrue("pull up reloads", idleUntil { adapter.currentList !== second && adapter.itemCount == names.size })
    }

    @Test
    fun signedInShelfPagesThroughFollowedVideosAndShowsTheLatestHistory() {
        signIn("pager")
        follow("1,2,3,4,5,6,7")
        // Chapters 1001, 2001, 3001 and 4002 are watched in that order, so video 4 is newest.
        listOf(1001, 2001, 3001, 4002).forEach { watch(it) }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val b = shelf(home.get()).binding
        // Seven followed videos arrive three at a time.
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 3 })
        assertEquals(View.VISIBLE, b.editButton.visibility)
        // Newest first, and only three of the four watched videos appear.
        assertTrue(idleUntil { rows(b.historyRecyclerView) == listOf(names[3], names[2], names[1]) })
        var announced = 0
        b.shelfRecyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                announced += itemCount
            }
        })

        pull(b.refreshLayout, -300f)
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 6 })
        pull(b.refreshLayout, -300f)
        // Counting starts after the first page, so 3 rows from the second page and 1 from the
        // third give 4: the single row must be announced as an insert.
        assertTrue("the third page's row is announced to the list", idleUntil { announced == 4 })
        pull(b.refreshLayout, -300f)
        assertTrue("an empty page ends load-more", idleUntil {
            // Each round also advances the simulated clock 100 ms so the footer's change can
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            footer(b) == noMoreData
        })
        assertEquals(7, b.shelfRecyclerView.adapter!!.itemCount)

        pull(b.refreshLayout, 300f)
        // Pulling down resets load-more, so the footer leaves the no-more state and the list is
        // back to page 1.
        assertNotEquals(noMoreData, footer(b))
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 3 && rows(b.shelfRecyclerView) == names.take(3) })

        pull(b.refreshLayout, -300f)
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 6 })
        // Pausing and resuming also reloads from page 1, dropping the second page.
        home.pause().resume()
        assertTrue("coming back reloads from page 1", idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 3 })
    }

    @Test
    fun editingSelectsAndDeletesFromTheLibrary() {
        signIn("editor")
        follow("3,5,7")
        val uid = AccountManager.getUserInfo().id
        // The follow flag for video 3 is set by hand; deleting video 3 must clear it.
        MmkvManager.getMmkv().encode(uid + "zhuiju3", true)
        val b = shelf(launchHome()).binding
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 3 })
        assertEquals("no history hides the row", View.GONE, b.historyRecyclerView.visibility)

        click(b.editButton)
        assertEquals(View.VISIBLE, b.editTitleBar.visibility)
        assertEquals(View.VISIBLE, b.editBottomBar.visibility)
        click(b.deleteButton)
        assertEquals("delete with nothing selected leaves edit mode", View.GONE, b.editBottomBar.visibility)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        click(b.editButton)
        click(b.selectAllLayout)
        assertEquals(b.root.context.getString(R.string.cancelSelectAll), b.selectAllText.text.toString())
        // Select all toggles, so a second tap clears the selection and restores the label.
        click(b.selectAllLayout)
        assertEquals(b.root.context.getString(R.string.selectAll), b.selectAllText.text.toString())
        // Rows 0 and 2 are videos 3 and 7.
        click(b.shelfRecyclerView.getChildAt(0))
        click(b.shelfRecyclerView.getChildAt(2))
        assertTrue(b.deleteButton.isEnabled)
        click(b.deleteButton)
        // Cancelling keeps the selection; the next tap on row 2 deselects video 7, so only video 3
        // is deleted on confirm.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE))
        click(b.shelfRecyclerView.getChildAt(2))
        click(b.deleteButton)
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))

        assertTrue(idleUntil { rows(b.shelfRecyclerView) == listOf(names[4], names[6]) })
        assertEquals(View.GONE, b.editBottomBar.visibility)
        assertFalse(MmkvManager.getMmkv().decodeBool(uid + "zhuiju3", true))
        assertEquals("a video deselected after a cancel stays", listOf(5, 7),
            ApiClient.api.getMediaLibraryList(data("page" to 1)).blockingFirst().items.map { it.video_id })
    }

    @Test
    fun buttonsAndRowsOpenTheirScreens() {
        val home = launchHome()
        val b = shelf(home).binding
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount > 0 })
        // Signed out, the history button opens sign-in.
        click(b.historyButton)
        assertEquals(SignInActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        click(b.shelfRecyclerView.getChildAt(1))
        val player = shadowOf(home).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(2, player.getIntExtra("videoId", 0))
        // The browse button moves the home pager to the novel page.
        click(b.browseButton)
        assertEquals(1, (home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2).currentItem)

        // The same binding is used after signing in, so the history button must check sign-in at
        // tap time.
        signIn("browser")
        watch(6001)
        click(b.historyButton)
        val history = shadowOf(home).nextStartedActivity
        assertEquals(WatchHistoryActivity::class.java.name, history.component!!.className)
        // The started intent is turned into a real activity so its list can be read.
        val screen = Robolectric.buildActivity(WatchHistoryActivity::class.java, history).setup().get()
        val list = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        assertTrue(idleUntil { rows(list) == listOf(names[5]) })
        // The history row carries the watched chapter, not episode 1.
        click(list.getChildAt(0))
        assertEquals(6001, shadowOf(screen).nextStartedActivity.getIntExtra("chapterId", 0))
    }

    @Test
    fun historySignsInAndTheShelfReturnsSignedIn() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val b = shelf(controller.get()).binding
        assertTrue(idleUntil { b.shelfRecyclerView.adapter!!.itemCount == names.size })
        click(b.historyButton)
        val intent = shadowOf(controller.get()).nextStartedActivity
        // The home is paused while sign-in runs, as when another activity covers it.
        controller.pause()

        // A blank account name fails, so signIn's wait times out and the screen stays open.
        assertFalse("a blank account fails and stays", signIn(" ", intent).isFinishing)
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast())
        assertTrue(signIn("reader", intent).isFinishing)
        val user = AccountManager.getUserInfo()
        assertTrue(user.isLogin())
        // Sign-in stores the new account id in MMKV under "sysId".
        assertEquals(user.id.toInt(), MmkvManager.getMmkv().decodeInt("sysId", 0))

        // Resuming reloads the shelf for the signed-in account, whose library is empty.
        controller.resume()
        assertEquals(View.VISIBLE, b.editButton.visibility)
        assertTrue("the new user's empty library", idleUntil { b.shelfRecyclerView.adapter!!.itemCount == 0 })
    }
}
