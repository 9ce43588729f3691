package com.google.firebase.messaging

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * The FCM registration a device keeps from an earlier start: the token in the messaging SDK's own store, so
 * FirebaseMessaging hands it out without Play services or the network (Robolectric has neither).
 */
object EarlierRegistration {
    const val TOKEN = "local-fcm-token"

    fun leaveToken(context: Context) {
        val senderId = Metadata.getDefaultSenderId(FirebaseApp.getInstance())
        Store(context).saveToken("", senderId, TOKEN, Metadata(context).appVersionCode)
    }
}
