/*
 * Logs each refreshed instance ID token and subscribes this app instance to one fixed messaging
 * topic.
 */
package com.quanodor.vasya.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import unnamed.Logger;

public class VsFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        Logger.log("messageee", "refreshed: " + FirebaseInstanceId.getInstance().getToken());

        // Runs on every token refresh, so each new token is subscribed to the topic again.
        FirebaseMessaging.getInstance().subscribeToTopic("com.quanodor.newappreleased");
    }
}
