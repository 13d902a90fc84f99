/*
 * Shows a list of shareable images with captions and tracks which one the user picked. The
 * constructor fills the list once: an optional given bitmap first, then six drawable resources
 * found by name. Clicks update selectedPosition and notify an optional listener, and getShareData
 * turns the selected item into ShareData.
 */
package com.quanodor.vasya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheFiles;
import unnamed.ShareData;

public class WowShareAdapter extends RecyclerView.Adapter<WowShareAdapter.VHolder> {

    private List<ShareItem> items = new ArrayList<>();
    /**
     * Index into items; it starts at 0, so the first item is selected before any click.
     */
    private int selectedPosition;
    private final LayoutInflater layoutInflater;
    private ItemSelectionListener listener;

    public WowShareAdapter(Context context, Bitmap bitmap) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (bitmap != null) {
            items.add(new ShareItem(bitmap, context.getString(R.string.share0)));
        }
        // Each name share1 to share6 must exist as both a drawable and a string, since getString
        // throws for the 0 id that getIdentifier returns when a name is absent.
        for (int i = 1; i <= 6; i++) {
            int imageId = context.getResources().getIdentifier("share" + i, "drawable", context.getPackageName());
            int textId = context.getResources().getIdentifier("share" + i, "string", context.getPackageName());
            String caption = context.getString(textId);
            items.add(new ShareItem(imageId, caption));
        }
    }

    private void onItemClicked(VHolder holder, View v) {
        // Only the clicked view is marked here; another row's highlight follows selectedPosition
        // the next time that row is bound.
        v.setSelected(true);

        if (listener != null) {
            // The listener is called before selectedPosition changes so it receives the old index:
            // with 0 selected, clicking row 3 reports (3, 0), then selectedPosition becomes 3.
            this.listener.onItemSelected(holder.getAdapterPosition(), selectedPosition);
        }
        selectedPosition = holder.getAdapterPosition();
    }

    /**
     * The bitmap item, first when there is one, is shared with its file path; without a bitmap
     * every item is a resource item.
     */
    public ShareData getShareData() {
        // The bitmap item is shared as a bitmap with a file path, the others by drawable resource
        if (items.get(selectedPosition).getBitmap() != null) {
            // The path is the app images directory plus a fixed file name.
            return new ShareData(items.get(selectedPosition).getBitmap(), CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) + "ssscnshttt.jpg");
        } else {
            // Decodes the selected resource into a bitmap and passes its id along as well.
            return new ShareData(BitmapFactory.decodeResource(VsApp.getAppContext().getResources(), items.get(selectedPosition).getDrawableRes()), items.get(selectedPosition).getDrawableRes());
        }
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_wow_share, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        ShareItem item = items.get(position);
        // Recycled rows get their selection state reset from selectedPosition on each bind.
        holder.llRoot.setSelected(position == selectedPosition);
        if (item.getBitmap() != null) {
            holder.ivImage.setImageBitmap(item.getBitmap());
        } else {
            Glide.with(VsApp.getAppContext())
                    .asBitmap()
                    .load(item.getDrawableRes())
                    .into(holder.ivImage);
        }

        holder.tvCaption.setText(item.getCaption());

        // The holder's adapter position is read at click time, not captured from position, so it
        // stays current if rows shift.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectionListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectionListener {
        void onItemSelected(int position, int previousPosition);
    }

    static class VHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llRoot)
        View llRoot;

        @BindView(R.id.ivImage)
        RoundedImageView ivImage;

        @BindView(R.id.tvCaption)
        TextView tvCaption;

        VHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields through the matching _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
