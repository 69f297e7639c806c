/*
 * Base for the Robolectric tests: one local Backend server is started for the whole JVM, then
 * helpers build activities, type and tap through views, fake pull gestures and wait on the main
 * looper. Server replies reach the main looper from other threads, so each helper that expects a
 * result idles that looper, and idleUntil also lets real time pass.
 */
package com.miaomiao.miaomiao

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.videoplayer.VideoShelfFragment
import backend.Backend
import com.miaomiao.miaomiao.ui.SignInActivity
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the backend stand-in once, points the app at it, and drives the app as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startBackend() {
        // Reading port forces the lazy value, so the server runs and miaomiao.api is set before
        // the first activity is built.
        port
    }

    /** Runs the main looper until condition holds or a few seconds pass; Rx replies arrive there. */
    fun idleUntil(condition: () -> Boolean): Boolean {
        // The deadline is wall-clock time; a timeout returns false instead of throwing, so callers
        // wrap the call in assertTrue.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            // The real sleep gives the HTTP threads time to deliver replies between checks.
            Thread.sleep(20)
        }
        return false
    }

    fun launchHome(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, here the position, so
     * index 1 finds "f1"; a page not yet created gives null.
     */
    fun homePage(home: MainActivity, index: Int): Fragment? =
        home.supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager.findFragmentByTag("f$index")

    /** Signs in on the sign-in screen with the given account name; returns the screen. */
    fun signIn(account: String, intent: Intent? = null): SignInActivity {
        val screen = Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
        views(screen.window.decorView).filterIsInstance<EditText>().single().setText(account)
        click(views(screen.window.decorView).filterIsInstance<Button>().single())
        // A failed sign-in never finishes, so this wait times out after about 5 s and the screen
        // is still returned.
        idleUntil { screen.isFinishing }
        return screen
    }

    /** The view and all the views inside it. */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    fun shelf(home: MainActivity) = homePage(home, 0) as VideoShelfFragment

    /**
     * Only rows laid out as children are read, not every adapter item.
     */
    fun rows(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /**
     * A pull on the refresh layout: down at the list's top for dy > 0, up at its end for dy < 0.
     * An earlier refresh or load-more is let finish first (they end within 5 s).
     */
    fun pull(layout: ViewGroup, dy: Float) {
        val list = layout.findViewById<RecyclerView>(R.id.shelfRecyclerView)
        list.scrollToPosition(if (dy > 0) 0 else list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val t = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        for (i in 1..10) {
            // With dy 300 the finger moves 30 px every 10 ms, from y 200 to 500, and lifts at 120
            // ms.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, 100f, 200f + dy * i / 10, 0))
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, 200f + dy, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        val port: Int by lazy {
            // Port 0 makes the system pick a free port. Held in the companion, the one server and
            // the state it keeps in memory serve every test class in the JVM.
            Backend(File("stubs/backend.json")).start(0).also { System.setProperty("miaomiao.api", "http://127.0.0.1:$it/") }
        }
    }
}
