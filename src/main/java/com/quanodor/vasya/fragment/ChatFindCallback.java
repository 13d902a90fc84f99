/*
 * Adapts a Parse find query's completion to VsChatFragment: done forwards the result list and any
 * ParseException, unchanged, to the fragment's onMaxLevelsLoaded.
 */
package com.quanodor.vasya.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public final class ChatFindCallback implements FindCallback<ParseObject> {
    /**
     * Held as a strong reference, so the fragment stays reachable until the query completes.
     */
    public final VsChatFragment fragment;

    public ChatFindCallback(VsChatFragment vsChatFragment) {

        this.fragment = vsChatFragment;
    }

    public final void onResult(List list, ParseException parseException) {

        this.fragment.onMaxLevelsLoaded(list, parseException);
    }

    @Override
    public final void done(List<ParseObject> list, ParseException parseException) {
        onResult(list, parseException);
    }
}
