/*
 * Applies the saved-state toggle inside a Realm transaction. A saved message is deleted from Realm
 * and its row removed from FavsAdapter.items; otherwise a RealmMessage built from the item and its
 * position is stored.
 */
package com.quanodor.vasya.adapter

import io.realm.Realm
import unnamed.RealmMessage

internal class RealmTransactionCallback(internal val clickListener: MenuItemClickListener) : Realm.Transaction {

    override fun execute(realm: Realm) {
        if (clickListener.isFavorite) {
            clickListener.favMessage!!.deleteFromRealm()
            val holder = clickListener.itemListener.holder
            val adapter = clickListener.itemListener.adapter
            val items = adapter.items
            val position = holder.adapterPosition
            // A row is alone when the row above is its header and the row below is another header
            // or the list end. In [H0, a, H1, b], removing b at 3 counts as alone.
            val isItemAlone = items[position - 1].type == 9 && (position == items.size - 1 || items[position + 1].type == 9)

            var positionToNotify: Int? = null

            if (isItemAlone) {
                // In that example H1 is last but not first, so H0 at 0 becomes last. A header that
                // is both first and last matches neither branch.
                if (items[position - 1].isLast && !items[position - 1].isFirst) {
                    // the removed section was the last one: the previous header becomes last
                    for (i in position - 2 downTo 0) {
                        if (items[i].type == 9) {
                            items[i].isLast = true
                            positionToNotify = i
                            break
                        }
                    }
                } else if (items[position - 1].isFirst && !items[position - 1].isLast) {
                    // the removed section was the first one: the next header becomes first
                    for (i in position until items.size) {
                        if (items[i].type == 9) {
                            items[i].isFirst = true
                            positionToNotify = i
                            break
                        }
                    }
                }

                if (positionToNotify != null) {
                    adapter.notifyItemChanged(positionToNotify)
                }

                // The row goes before its header, so position - 1 still points at the header when
                // it is removed.
                adapter.items.removeAt(position)
                adapter.items.removeAt(position - 1)
                adapter.notifyItemRangeRemoved(position - 1, 2)
            } else {
                adapter.items.removeAt(position)
                adapter.notifyItemRemoved(position)
            }

        } else {
            realm.insertOrUpdate(RealmMessage.create(clickListener.itemListener.item, clickListener.itemListener.holder.adapterPosition))
        }
    }
}
