// Stand-in for the Facebook SDK's com.facebook.CallbackManager (the SDK is not served here and
// needs the Facebook app). Only the type is used so far: the app's screens hold a field of it.
package com.facebook;

public interface CallbackManager {
}
