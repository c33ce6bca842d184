/*
 * Tracks the Cast session lifecycle and exposes the current RemoteMediaClient to the app. Each
 * constructor checks the manifest for the options-provider entry and stores the result in a
 * companion flag shared by all instances; initialize(), addListener() and removeListener() do
 * nothing when that flag is false. Once initialize() has registered with the Cast session manager,
 * started and resumed sessions store the session's media client and notify the listeners. Ended
 * and suspended sessions clear that client and notify them with a cancelled flag.
 */
package com.veldevex.bullhorn.cast

import android.content.Context
import com.telvovia.commonlib.cast.CastManager
import com.telvovia.commonlib.utils.Build
import com.telvovia.commonlib.utils.Listeners
import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import java.lang.ref.WeakReference

class CastController(private val context: Context) {
    companion object {
        private const val CAST_METADATA = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"

        /**
         * Shared by every instance and overwritten by each constructor, so it holds the manifest
         * check of the most recently created controller.
         */
        private var isAvailable = false

        fun isAvailable(): Boolean {
            return isAvailable
        }
    }

    val client: RemoteMediaClient?
        get() = _client

    private var _client: RemoteMediaClient? = null
    private var sessionManager: SessionManager? = null
    /**
     * True only when the session manager reports a current session and handleSessionStarted stored
     * a client; always false until initialize() has set sessionManager.
     */
    val isActive: Boolean
        get() {
            return sessionManager?.currentSession != null && _client != null
        }

    interface Listener {
        fun onCastStarted(session: CastSession?)

        fun onCastEnded(cancelled: Boolean)
    }

    /**
     * Listeners are held through weak references, so one that is no longer referenced elsewhere
     * gets a null from get() and is skipped rather than called.
     */
    private val listeners = Listeners<WeakReference<Listener>>()

    private val mSessionManagerListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            handleSessionStarted(session)
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            // These status codes mean the session was cancelled rather than failed
            val cancelled = error == CastStatusCodes.CANCELED
                    || error == 2161

            handleSessionEnded(cancelled)
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            handleSessionStarted(session)
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        // Suspension reaches listeners as a non-cancelled end; a later onSessionResumed brings the
        // client back through handleSessionStarted.
        override fun onSessionSuspended(session: CastSession, reason: Int) {
            handleSessionEnded(false)
        }
    }

    init {
        isAvailable = Build.readMetaDataFromManifest(this.context, CAST_METADATA) != null
    }

    /**
     * Without this call no session callbacks arrive and client stays null. Any exception while
     * obtaining the shared CastContext is printed and swallowed, which leaves sessionManager null
     * and isActive false.
     */
    fun initialize() {
        if (!isAvailable) {
            return
        }
        CastManager.getInstance().initialize(context)
        try {
            val castContext = CastContext.getSharedInstance(context)
            if (castContext != null) {
                sessionManager = castContext.sessionManager
                sessionManager?.addSessionManagerListener(mSessionManagerListener, CastSession::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addListener(listener: Listener?) {
        if (!isAvailable) {
            return
        }
        Listeners.addWeakListener(listener, listeners)
    }

    fun removeListener(listener: Listener?) {
        if (!isAvailable) {
            return
        }
        Listeners.removeWeakListener(listener, listeners)
    }

    private fun notifyListenersOnCastStarted(session: CastSession?) {
        listeners.forEach { ref: WeakReference<Listener>? -> ref?.get()?.onCastStarted(session) }
    }

    private fun notifyListenersOnCastEnded(cancelled: Boolean) {
        listeners.forEach { ref: WeakReference<Listener>? -> ref?.get()?.onCastEnded(cancelled) }
    }

    /**
     * Listeners hear onCastStarted only if the session yields a media client; a null session or
     * client just clears the stored client without notifying anyone.
     */
    private fun handleSessionStarted(session: CastSession?) {
        _client = session?.remoteMediaClient
        _client?.let {
            notifyListenersOnCastStarted(session)
        }


    }

    /**
     * Clears the client and notifies listeners even when no session had been started before.
     */
    private fun handleSessionEnded(cancelled: Boolean) {
        _client = null
        notifyListenersOnCastEnded(cancelled)
    }
}
