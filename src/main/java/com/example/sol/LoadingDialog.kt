/*
 * Manages one non-cancelable loading dialog for an activity. show does nothing if the activity is
 * finishing or destroyed, or if the dialog is already showing. dismiss hides the dialog, ignores
 * any exception and always clears the reference, so the next show builds a new dialog.
 */
package com.example.sol

import android.app.Activity
import android.app.Dialog

class LoadingDialog(private val activity: Activity) {

    private var dialog: Dialog? = null

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (dialog?.isShowing == true) return

        dialog = Dialog(activity).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            show()


        }
    }

    fun dismiss() {
        try {
            if (dialog?.isShowing == true) dialog?.dismiss()
        } catch (e: Exception) {

        }
        dialog = null
    }

}
