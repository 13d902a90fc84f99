/*
 * Adapts a Parse find query's completion to the static VsChatFragment.saveMaxLevel. It passes
 * along the chat number captured at construction, so the result is stored for the chat that was
 * queried.
 */
package com.quanodor.vasya.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public final class ChatNumberFindCallback implements FindCallback<ParseObject> {
    public final int chatNumber;

    public ChatNumberFindCallback(int chatNumber) {

        this.chatNumber = chatNumber;
    }

    public final void onResult(List list, ParseException parseException) {

        VsChatFragment.saveMaxLevel(this.chatNumber, list, parseException);
    }

    @Override
    public final void done(List<ParseObject> list, ParseException parseException) {
        onResult(list, parseException);
    }
}
