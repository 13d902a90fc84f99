package com.quanodor.vasya.service;

import com.quanodor.vasya.util.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.a_2;

public class VsFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Logs the refreshed instance ID token each time it changes.
        Logger.log("messageee", "refreshed: " + FirebaseInstanceId.getInstance().d());

        // Subscribes this instance to the app-release topic again after a token refresh.
        a_2.a().a("com.quanodor.newappreleased");
    }
}
