/*
 * On a long press, builds the row's context menu and looks in Realm for a saved message whose
 * rawMessage equals the item's title. If one is found, the first menu entry is relabelled and
 * re-iconed for removal. The Realm opened here stays open while the menu is up:
 * MenuItemClickListener runs its transaction on it, and MenuDismissListener closes it.
 */
package com.quanodor.vasya.adapter

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.quanodor.vasya.R
import io.realm.Realm
import unnamed.AnalyticsEvents
import unnamed.MessageItem
import unnamed.RealmMessage

internal class ItemLongClickListener(internal val adapter: FavsAdapter, internal val holder: ChatAdapter.VHolder, internal val item: MessageItem, internal val text: CharSequence) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val popup = PopupMenu(holder.itemView.context, holder.itemView)
        popup.inflate(R.menu.chat_menu_context)
        val realm = Realm.getDefaultInstance()
        val query = realm.where(RealmMessage::class.java)
        query.equalTo("rawMessage", item.title)
        val favMessage = query.findFirst()
        val isFavorite = favMessage != null
        if (isFavorite) {
            popup.menu.getItem(0).setTitle(R.string.menu_remove_from_favs)
            popup.menu.getItem(0).setIcon(R.drawable.remove_from_favs)
        }
        popup.setOnMenuItemClickListener(MenuItemClickListener(this, realm, isFavorite, favMessage))
        popup.setOnDismissListener(MenuDismissListener(realm))
        try {
            // force the popup helper to show menu item icons
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.isAccessible = true
            val menuHelper = field.get(popup) as MenuPopupHelper
            MenuPopupHelper::class.java.getDeclaredMethod("setForceShowIcon", java.lang.Boolean.TYPE).invoke(menuHelper, true)
        } catch (e: Exception) {
            AnalyticsEvents.trackPopupIconsNotShown()
        } finally {
            popup.show()
        }
        // Returning true consumes the long press.
        return true
    }
}
