/*
 * Checks the home screen: the first pager page is the video shelf, switching tabs moves to the
 * novel page, and the novel page shows its category in a two-column grid, also after the activity
 * is recreated. The first test also saves a PNG of the loaded home screen.
 */
package com.miaomiao.miaomiao

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.videoplayer.HomePagerAdapter
import app.videoplayer.NovelShelfFragment
import app.videoplayer.VideoShelfFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

class HomeTest : AppTest() {

    /** Job 1; also saves the screenshot of the first screen that the README's start command shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnTheVideoShelfAndSwitchesTabs() {
        val home = launchHome()
        val pager = home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2
        assertTrue(pager.adapter is HomePagerAdapter)
        assertTrue(homePage(home, 0) is VideoShelfFragment)
        val shelf = home.findViewById<RecyclerView>(R.id.shelfRecyclerView)
        // Waits for shelf data so the screenshot isn't empty.
        assertTrue(idleUntil { (shelf.adapter?.itemCount ?: 0) > 0 })

        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes this draw produce real pixels.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; the target folder must already exist or
        // outputStream throws.
        val file = File("target/home.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the home saved to " + file.absolutePath)

        home.switchTab(1)
        // The page fragment is created as the pager moves, so the test waits for it to resume.
        assertTrue(idleUntil { homePage(home, 1)?.isResumed == true })
        assertEquals(1, pager.currentItem)
        assertTrue(homePage(home, 1) is NovelShelfFragment)
    }

    @Test
    fun novelPageShowsCategoryOneInTwoColumns() {
        val home = launchHome()
        home.switchTab(1)
        assertTrue(idleUntil { homePage(home, 1)?.view != null })
        val grid = homePage(home, 1)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idleUntil { rows(grid) == listOf("Letters from the North", "The Glass Garden", "River of Stars") })
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)

        val host = Robolectric.buildActivity(MainActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, NovelShelfFragment.newInstance(1), "novel").commitNow()
        // recreate() destroys the activity and builds it again from saved state, so this checks
        // that the category chosen by newInstance(1) survives the restore.
        host.recreate()
        val restored = host.get().supportFragmentManager.findFragmentByTag("novel")!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("a recreated page keeps its category", idleUntil { rows(restored) == listOf("Ashes and Ink") })
    }
}
