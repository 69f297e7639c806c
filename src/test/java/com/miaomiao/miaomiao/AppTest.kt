package com.miaomiao.miaomiao

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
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
        port
    }

    /** Runs the main looper until condition holds or a few seconds pass; Rx replies arrive there. */
    fun idleUntil(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun launchHome(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun homePage(home: MainActivity, index: Int): Fragment? =
        home.supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager.findFragmentByTag("f$index")

    /** Signs in on the sign-in screen with the given account name. */
    fun signIn(account: String) {
        val controller = Robolectric.buildActivity(SignInActivity::class.java).setup()
        val form = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(account)
        (form.getChildAt(1) as Button).performClick()
        idleUntil { controller.get().isFinishing }
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        val port: Int by lazy {
            Backend(File("stubs/backend.json")).start(0).also { System.setProperty("miaomiao.api", "http://127.0.0.1:$it/") }
        }
    }
}
