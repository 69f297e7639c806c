/*
 * Shows short toasts with the application context, so no view is needed.
 */
package utils

import android.widget.Toast
import com.miaomiao.miaomiao.MyApplication

object ToastUtils {

    fun showToast(text: String) {
        Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT).show()
    }
}
