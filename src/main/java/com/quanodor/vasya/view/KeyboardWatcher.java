/*
 * Detects the soft keyboard from layout changes of an activity's window. On every global layout of
 * the decor view, it compares the visible frame's bottom with the screen height and pads the given
 * view's bottom by the difference. It tells the listener when the keyboard opens or closes. The
 * layout listener is registered only from KitKat on and is never removed here.
 */
package com.quanodor.vasya.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    /**
     * Called without a null check, so setListener must run before a layout change alters the
     * padding.
     */
    KeyboardListener listener;
    private View paddedView;
    private View decorView;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);

            DisplayMetrics dm = decorView.getContext().getResources().getDisplayMetrics();

            // height hidden below the visible frame, i.e. taken by the soft keyboard
            int keyboardHeight = dm.heightPixels - rect.bottom;

            // For example, screen height 1920 and visible bottom 1120 give 800, so the padding
            // becomes 800 and onOpen fires. A later layout still at 800 does nothing, while a
            // change to 900 fires onOpen again. setPadding also sets left, top and right padding
            // to 0.
            if (keyboardHeight != 0) {

                if (paddedView.getPaddingBottom() != keyboardHeight) {
                    paddedView.setPadding(0, 0, 0, keyboardHeight);
                    listener.onOpen();
                }
            }
            else if (paddedView.getPaddingBottom() != 0) {
                paddedView.setPadding(0, 0, 0, 0);
                listener.onClose();
            }
        }
    };

    public KeyboardWatcher(Activity activityContext, View paddedView) {
        decorView = activityContext.getWindow().getDecorView();
        this.paddedView = paddedView;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onOpen();

        void onClose();
    }
}
