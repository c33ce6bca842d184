package com.veldevex.bullhorn.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

object PermissionsController {
    const val NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
    const val CALL_PHONE = "android.permission.CALL_PHONE"
    const val RECORD_AUDIO = "android.permission.RECORD_AUDIO"

    /**
     * Compares against PERMISSION_GRANTED only; it never triggers a permission dialog.
     */
    fun isRecordAudioGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests runtime permissions that are needed to be requested on application launch.
     *
     * @param activity The activity that the permissions dialogs launches.
     */
    fun requestLaunchPermissions(activity: FragmentActivity) {
        val needed = mutableListOf<String>()

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). On older
        // versions the list stays empty and no dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            needed.add(NOTIFICATIONS)
        }

        requestPermissions(activity, needed)
    }

    /**
     * Requests runtime permission that is needed to make calls.
     *
     * @param activity The activity that the permissions dialogs launches.
     * @param callback The callback that the result of permission request will be passed to.
     */
    fun requestCallPermission(activity: FragmentActivity, callback: (Boolean) -> Unit) {
        val needed = mutableListOf<String>()
        needed.add(CALL_PHONE)

        requestPermissions(activity, needed, callback)
    }

    /**
     * Requests runtime permission
     *
     * @param activity The activity that the permissions dialogs launches.
     * @param permissions The permissions to request.
     * @param callback The callback that the result of permission request will be passed to.
     */
    private fun requestPermissions(activity: FragmentActivity, permissions: List<String>, callback: ((Boolean) -> Unit)? = null) {
        // An empty list skips PermissionX entirely and reports success, since nothing is missing.
        if (permissions.isEmpty()) {
            callback?.invoke(true)
            return
        }

        PermissionX.init(activity)
            .permissions(permissions)
            .request { allGranted, _, _ ->
                callback?.invoke(allGranted)
            }
    }
}
