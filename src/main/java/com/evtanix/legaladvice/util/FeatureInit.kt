package com.evtanix.legaladvice.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.evtanix.legaladvice.util2.AppContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells registered listeners, on the main thread, when the device goes online (true) or offline
 * (false). The system network callback is registered with the first listener.
 */
object FeatureInit {

    private val callbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var networkCallbackRegistered = false

    @JvmStatic
    fun addOnlineCallback(callback: (Boolean) -> Unit) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        registerNetworkCallback()
    }

    @JvmStatic
    fun removeOnlineCallback(callback: (Boolean) -> Unit) {
        callbacks.remove(callback)
    }

    private fun notifyOnline(online: Boolean) {
        mainHandler.post {
            for (callback in callbacks) {
                callback(online)
            }
        }
    }

    @Synchronized
    private fun registerNetworkCallback() {
        if (networkCallbackRegistered) {
            return
        }
        val context = AppContext.getApplication() ?: return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyOnline(true)

            override fun onLost(network: Network) = notifyOnline(false)
        }
        // the default network's callback needs API 24; below it any network with internet counts
        if (Build.VERSION.SDK_INT >= 24) {
            manager.registerDefaultNetworkCallback(networkCallback)
        } else {
            manager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                networkCallback
            )
        }
        networkCallbackRegistered = true
    }
}
