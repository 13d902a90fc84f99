/*
 * Fills a FavsHeaderVHolder's title and two scroll buttons from the given view when constructed;
 * findRequiredViewAsType throws if an id is missing or has the wrong type. unbind nulls those
 * three fields and drops the target. After that, a second unbind throws IllegalStateException.
 */
package com.quanodor.vasya.adapter

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import com.quanodor.vasya.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import butterknife.internal.Utils

// Looked up by ButterKnife under the holder's binary name
class `FavsAdapter$FavsHeaderVHolder_ViewBinding`(target: FavsAdapter.FavsHeaderVHolder, view: View) : Unbinder {
    private var target: FavsAdapter.FavsHeaderVHolder? = null

    init {
        this.target = target

        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView::class.java)
        target.fabScrollDown = Utils.findRequiredViewAsType(view, R.id.fabScrollDown, "field 'fabScrollDown'",
                FloatingActionButton::class.java)
        target.fabScrollUp = Utils.findRequiredViewAsType(view, R.id.fabScrollUp, "field 'fabScrollUp'",
                FloatingActionButton::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.tvTitle = null
        target.fabScrollDown = null
        target.fabScrollUp = null
    }
}
