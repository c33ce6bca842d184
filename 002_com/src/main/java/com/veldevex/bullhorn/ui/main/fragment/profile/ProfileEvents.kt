/*
 * Marks developer mode being switched on or off; the profile screen shows each as a toast.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

sealed class ProfileEvents
{
	object OnDevModeEnabled  : ProfileEvents()

	object OnDevModeDisabled : ProfileEvents()
}
