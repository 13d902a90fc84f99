/*
 * An edit text that follows the keyboard after setCallingContext, through a KeyboardWatcher that
 * pads its root view. It shows the cursor when the keyboard opens. 200 ms after the keyboard
 * closes, it clears focus and hides the cursor.
 */
package com.quanodor.vasya.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.lang.ref.WeakReference;

public class NiceEditText extends AppCompatEditText {

    KeyboardWatcher keyboardWatcher;
    boolean keyboardOpen = false;
    Handler handler = new Handler();
    Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the runnable runs, so a keyboard reopened within the 200 ms keeps focus
            // and cursor.
            if (!keyboardOpen) {
                clearFocus();
                setCursorVisible(false);
            }
            // Also drops any other pending posts of this runnable.
            handler.removeCallbacks(clearFocusRunnable);
        }
    };
    WeakReference<Activity> activityRef;

    public NiceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallingContext(Activity context) {
        activityRef = new WeakReference<>(context);

        if (activityRef.get() != null) {
            keyboardWatcher = new KeyboardWatcher(activityRef.get(), getRootView());
            keyboardWatcher.setListener(new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onClose() {
                    keyboardOpen = false;
                    handler.postDelayed(clearFocusRunnable, 200);
                }

                @Override
                public void onOpen() {
                    keyboardOpen = true;
                    setCursorVisible(true);
                }
            });
        }
    }
}
