/*
 * Handles the row's context menu actions: copying the shown text to the clipboard, or toggling the
 * saved state. The toggle runs RealmTransactionCallback synchronously on the Realm opened by
 * ItemLongClickListener. Whether it adds or removes is decided by isFavorite, which was fixed when
 * the menu was built.
 */
package com.quanodor.vasya.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.quanodor.vasya.R
import io.realm.Realm
import unnamed.AnalyticsEvents
import unnamed.RealmMessage

internal class MenuItemClickListener(internal val itemListener: ItemLongClickListener, internal val realm: Realm, internal val isFavorite: Boolean, internal val favMessage: RealmMessage?) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.menu_copy) {
            val clipboard = itemListener.holder.itemView.context
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", itemListener.text))
                Toast.makeText(itemListener.holder.itemView.context,
                        "Скопировано", Toast.LENGTH_SHORT).show()
            }
            AnalyticsEvents.trackCopyText(itemListener.text.toString())
        } else if (menuItem.itemId == R.id.menu_add_to_favs) {
            // NO_POSITION means the row is no longer in the adapter. Nothing is tracked or written
            // then, since the transaction reads the holder's position.
            if (itemListener.holder.adapterPosition == RecyclerView.NO_POSITION) {
                return false
            }
            if (isFavorite) {
                AnalyticsEvents.trackRemovedMessageFromFavs(itemListener.item.title, itemListener.item.lessonNumber)
            } else {
                AnalyticsEvents.trackAddedMessageToFavs(itemListener.item.title, itemListener.item.lessonNumber)
            }
            realm.executeTransaction(RealmTransactionCallback(this))
        }
        // Returns false for every item, copy and toggle alike.
        return false
    }
}
