/*
 * Builds two AlertDialogs and answers through callbacks. The companion holds one shared instance,
 * which MyApplication.getDialogManager returns.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import app.api.ApiClient
import utils.ToastUtils

class DialogHelper {

    /**
     * Asks a viewer who doesn't follow the video whether to leave ("0") or buy ("1").
     */
    fun showPurchaseChoice(context: Context?, onResult: (String) -> Unit) {
        AlertDialog.Builder(context)
            .setMessage("Keep this drama on your shelf?")
            .setNegativeButton("Leave") { _, _ -> onResult("0") }
            .setPositiveButton("Buy") { _, _ -> onResult("1") }
            .show()
    }

    /**
     * Confirms, then removes the videos ids ("3,7") from the user's library; on success calls
     * back with the confirm button.
     */
    fun showDeleteDialog(activity: Activity, ids: String, onDeleted: (View) -> Unit) {
        // lateinit lets the click handler use the dialog that is assigned from the builder's
        // result.
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(activity)
            .setMessage("Remove the selected videos from your shelf?")
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Delete") { _, _ ->
                val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                // The button is read while the dialog still exists. The request runs after the
                // dialog has closed, and onDeleted gets that button only on "success".
                ApiClient.call(activity, ApiClient.api.removeVideoFromLibrary(ApiClient.data("video_id" to ids))) { _, result ->
                    if (result.status == "success") onDeleted(button) else ToastUtils.showToast(result.desc)
                }
            }
            .show()
    }

    companion object {
        val instance = DialogHelper()
    }
}
