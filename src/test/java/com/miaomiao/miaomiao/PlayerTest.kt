/*
 * Drives the video player screen against the local Backend: opening by video and episode ids,
 * following and unfollowing, leaving or buying on exit, the episode picker, and paging through
 * episodes. Results are checked on screen, in the MMKV keys the player writes and through direct
 * ApiClient calls, with each test signed in under its own account name.
 */
package com.miaomiao.miaomiao

import account.AccountManager
import adapters.ChapterAdapter
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiClient
import app.api.ApiClient.data
import app.videoplayer.DownloadDialog
import com.miaomiao.miaomiao.ui.SignInActivity
import com.miaomiao.miaomiao.ui.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.MmkvManager
import java.time.Duration

class PlayerTest : AppTest() {

    /** Opens the player as a shelf or history row does. */
    private fun open(videoId: Int, chapterId: Int = videoId * 1000 + 1): VideoPlayerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java)
            .putExtra("videoId", videoId).putExtra("chapterId", chapterId)
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        // Either an adapter or finishing ends the wait; the empty-list case in
        // episodeListsThatAreEmptyOrLong finishes the player.
        idleUntil { pager(player).adapter != null || player.isFinishing }
        return player
    }

    private fun pager(player: VideoPlayerActivity) = player.findViewById<ViewPager2>(R.id.vp_chapter)

    private fun page(player: VideoPlayerActivity, position: Int): ChapterAdapter.Holder {
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2's first child is its inner RecyclerView; the cast fails for a position that
        // has not been laid out.
        return (pager(player).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as ChapterAdapter.Holder
    }

    private fun text(player: VideoPlayerActivity, id: Int) = player.findViewById<TextView>(id).text.toString()

    /**
     * Page 1 of the signed-in account's library as video ids; blockingFirst waits on this thread
     * for the reply.
     */
    private fun library() = ApiClient.api.getMediaLibraryList(data("page" to 1)).blockingFirst().items.map { it.video_id }

    private fun picker(player: VideoPlayerActivity): DownloadDialog {
        // Sleeps past the 2 s in which a repeated tap opens no second picker, as
        // pickerJumpsToOwnedEpisodesAndBuysLockedOnes asserts.
        Thread.sleep(2100)
        click(player.findViewById(R.id.btn_download))
        return player.supportFragmentManager.fragments.filterIsInstance<DownloadDialog>().single()
    }

    private fun pick(dialog: DownloadDialog, position: Int) {
        val list = views(dialog.dialog!!.window!!.decorView).filterIsInstance<ListView>().single()
        list.performItemClick(list, position, position.toLong())
    }

    @Test
    fun playerShowsTheVideoAndRecordsEachEpisodeShown() {
        signIn("viewer")
        val uid = AccountManager.getUserInfo().id
        val player = open(1, 1002)
        assertTrue(idleUntil { text(player, R.id.titleText) == "Moonlit Vow" })
        // Opening episode 2 (chapter 1002) lands on position 1 of the 12 episodes, positions being
        // zero-based.
        assertEquals(12, pager(player).adapter!!.itemCount)
        assertEquals(1, pager(player).currentItem)
        assertTrue(idleUntil { text(player, R.id.offer_message_text) == "Episode 2" })
        // The keys are the account id followed by "1chapterNum" and "1 chapterId" as they stand;
        // they record episode 2 and chapter 1002 of video 1.
        assertEquals(2, MmkvManager.getMmkv().decodeInt(uid + "1chapterNum", 0))
        assertEquals(1002, MmkvManager.getMmkv().decodeInt(uid + "1 chapterId", 0))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.playerNavLayout).visibility)
        // The nav bar shows on open and is hidden after two simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.INVISIBLE, player.findViewById<View>(R.id.playerNavLayout).visibility)

        val b = shelf(launchHome()).binding
        assertTrue("the watched video shows in the history row", idleUntil { rows(b.historyRecyclerView) == listOf("Moonlit Vow") })
    }

    @Test
    fun episodeListsThatAreEmptyOrLong() {
        val empty = open(9)
        assertTrue(idleUntil { empty.isFinishing })
        // Video 9 has no episodes: the player finishes and toasts this text.
        assertEquals("无资源", ShadowToast.getTextOfLatestToast())

        val long = open(8, 8205)
        assertTrue(idleUntil { pager(long).adapter?.itemCount == 230 })
        // Chapter 8205 is episode 205, position 204; all 230 episodes reach the adapter although
        // the server's episode list is paged.
        assertEquals(204, pager(long).currentItem)
        assertEquals("Episode 205", text(long, R.id.chapterNumText))
    }

    @Test
    fun followAndUnfollowChangeTheLibrary() {
        signIn("follower")
        val player = open(2)
        val follow = player.findViewById<View>(R.id.liner_zhuiju)
        assertTrue(idleUntil { text(player, R.id.titleText).isNotEmpty() })
        // performClick without idling leaves the follow request unanswered, so the progress dialog
        // is seen while still showing.
        follow.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(idleUntil { text(player, R.id.followText) == "Following" })
        // The reply swaps the label and icon, drops the dialog and sets the MMKV key of the
        // account id plus "zhuiju2".
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val icon = player.findViewById<ImageView>(R.id.followIcon).drawable
        assertEquals(R.drawable.chapter_btn_follow, shadowOf(icon).createdFromResId)
        assertTrue(MmkvManager.getMmkv().decodeBool(AccountManager.getUserInfo().id + "zhuiju2", false))
        assertEquals(listOf(2), library())

        click(follow)
        assertTrue(idleUntil { text(player, R.id.followText) == "Follow" })
        assertFalse(MmkvManager.getMmkv().decodeBool(AccountManager.getUserInfo().id + "zhuiju2", true))
        assertEquals(emptyList<Int>(), library())
    }

    @Test
    fun refusedOrSignedOutFollowAndBuy() {
        val signedOut = open(3)
        click(signedOut.findViewById(R.id.liner_zhuiju))
        // nextStartedActivity takes the intent off the queue, so the later check sees only the
        // intent the buy dialog starts.
        assertEquals(SignInActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)
        // Signed out, leaving still asks to buy; accepting opens sign-in instead.
        click(signedOut.findViewById(R.id.btn_hand_purchase))
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(SignInActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)

        signIn("refused")
        val unknown = open(99)
        click(unknown.findViewById(R.id.liner_zhuiju))
        // Video 99 is unknown to the server, whose reason "Unknown video" is appended to the
        // failure text.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "追劇失敗Unknown video" })
        assertFalse("the progress dialog drops", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun leaveClosesOrBuysIntoTheLibrary() {
        signIn("leaver")
        ApiClient.api.addVideoToLibrary(data("video_id" to 1)).blockingFirst()
        val followed = open(1)
        assertTrue(idleUntil { text(followed, R.id.followText) == "Following" })
        click(followed.findViewById(R.id.btn_hand_purchase))
        // A followed video closes at once without asking.
        assertTrue(followed.isFinishing)

        val leaving = open(3)
        assertTrue(idleUntil { text(leaving, R.id.titleText).isNotEmpty() })
        click(leaving.findViewById(R.id.btn_hand_purchase))
        // For a video not followed, a dialog asks first; the negative button just closes.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE))
        assertTrue(leaving.isFinishing)

        val buying = open(3, 3004)
        assertTrue(idleUntil { text(buying, R.id.titleText).isNotEmpty() })
        click(buying.findViewById(R.id.btn_hand_purchase))
        // The positive button buys episode 4 of video 3 (chapter 3004), which also adds video 3 to
        // the library after video 1.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(idleUntil { buying.isFinishing })
        assertEquals("Added to your shelf", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1, 3), library())
    }

    @Test
    fun pickerJumpsToOwnedEpisodesAndBuysLockedOnes() {
        signIn("picker")
        val player = open(6)
        val first = picker(player)
        click(player.findViewById(R.id.downloadButton))
        // This tap comes within 2 s of the first, so no second picker opens.
        assertEquals("a second tap within 2 s opens nothing", 1, player.supportFragmentManager.fragments.count { it is DownloadDialog })
        pick(first, 0)
        assertTrue(idleUntil { !first.isAdded })
        assertEquals(0, pager(player).currentItem)

        val second = picker(player)
        pick(second, 1)
        assertTrue(idleUntil { !second.isAdded })
        assertEquals(1, pager(player).currentItem)

        val third = picker(player)
        pick(third, 2)
        // Episode 3 is locked and the balance does not cover its price, so the server refuses and
        // the player toasts the server's reason.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Balance too low: 40 coins, the episode costs 60" })
        assertTrue("a refused purchase leaves the picker up", third.isAdded)
        val episodes = ApiClient.api.getVideoEpisodes(data("video_id" to 6, "size" to 3)).blockingFirst().items
        // Only the first two episodes are owned; the refusal bought nothing.
        assertEquals(listOf(1, 1, 0), episodes.map { it.is_buy })
    }

    @Test
    fun pagesPlayBuyToggleTheBarsAndMoveOn() {
        signIn("watcher")
        val player = open(1, 1003)
        val nav = player.findViewById<View>(R.id.playerNavLayout)
        // Chapter 1003 opens on position 2, episode 3, which is owned, so its buy button is hidden
        // and its video points at its own file.
        val third = page(player, 2)
        assertEquals(View.GONE, third.buyButton.visibility)
        assertTrue(shadowOf(third.video).videoPath.endsWith("/media/1/3.mp4"))
        click(third.page)
        assertEquals(View.INVISIBLE, nav.visibility)
        click(third.page)
        assertEquals(View.VISIBLE, nav.visibility)

        // Calling the completion listener as the video ending would moves the pager to the next
        // episode.
        shadowOf(third.video).onCompletionListener.onCompletion(null)
        assertEquals(3, pager(player).currentItem)
        val fourth = page(player, 3)
        // Episode 4 is locked and shows a buy button; a paid purchase hides it and the page loads
        // episode 4's file.
        assertEquals(View.VISIBLE, fourth.buyButton.visibility)
        click(fourth.buyButton)
        assertTrue(idleUntil { page(player, 3).buyButton.visibility == View.GONE })
        assertTrue(shadowOf(page(player, 3).video).videoPath.endsWith("/media/1/4.mp4"))
    }
}
