/*
 * RecyclerView holder that keeps only the item view, with no child lookups.
 */
package com.quanodor.vasya.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
