/*
 * Builds, without showing it, a cancelable alert that asks for the alarm permission; its positive
 * button calls the optional callback, and the caller must show the returned dialog.
 */
package app.dialog

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import i18n.Localizer as Strings

import yo.app.R

object AlarmPermissionDialog {
    @JvmStatic
    fun createDialog(activity: Activity, callback: (() -> Unit)?): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(Strings.localize("YoWindow requires a permission to set alarms."))
        builder.setIcon(R.drawable.ic_alarm_gray600_24dp)
        builder.setCancelable(true)
        builder.setPositiveButton(Strings.localize("Next"), { dialog, which -> callback?.invoke() })
        var androidDialog = builder.create()
        builder.setOnCancelListener {
            // nothing to do on cancel
        }
        return androidDialog
    }
}
