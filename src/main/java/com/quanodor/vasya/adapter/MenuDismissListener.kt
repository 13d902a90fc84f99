/*
 * Closes the Realm opened for one popup when that popup is dismissed, unless already closed.
 */
package com.quanodor.vasya.adapter

import androidx.appcompat.widget.PopupMenu
import io.realm.Realm

internal class MenuDismissListener(internal val realm: Realm) : PopupMenu.OnDismissListener {

    override fun onDismiss(popupMenu: PopupMenu?) {
        if (!realm.isClosed) {
            realm.close()
        }
    }
}
