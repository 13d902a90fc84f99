/*
 * Shows LetterItem cards in a RecyclerView, each with top and bottom text, a next button and a
 * voice icon, and forwards taps on the button and voice area to a single LettersListener.
 */
package com.quanodor.vasya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

import java.util.List;

import unnamed.DrawableUtils;
import unnamed.LetterItem;

public class LettersAdapter extends RecyclerView.Adapter<LettersAdapter.VHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept by reference; a null list shows as empty.
     */
    private List<LetterItem> letters;
    /**
     * May be null, in which case taps are ignored until setListener is called.
     */
    private LettersListener listener;

    public interface LettersListener {
        void onNext();
        void onPlayVoice(String url);
    }

    public LettersAdapter(Context context, List<LetterItem> letters) {
        this.letters = letters;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return letters != null ? letters.size() : 0;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every position uses the same row layout, so the view type argument is not consulted.
        View itemView = inflater.inflate(R.layout.item_letters, viewGroup, false);

        return new VHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VHolder vHolder, int i) {
        final LetterItem letterItem = letters.get(i);

        // The icon is shown only for a non-empty voice URL, but the voice area still gets a click
        // listener, so a tap on a row without a URL passes that empty or null URL on.
        vHolder.ivVoice.setImageDrawable(TextUtils.isEmpty(letterItem.getVoiceUrl()) ? null : DrawableUtils.getVectorDrawable(
                VsApp.getAppContext(),
                R.drawable.vd_voice_inactive));
        // The background is reapplied on every bind.
        vHolder.btToNext.setBackground(DrawableUtils.getDrawable(VsApp.getAppContext(), R.drawable.button_action));
        vHolder.tvTopText.setText(letterItem.getTopText());
        vHolder.tvBottomText.setText(letterItem.getBottomText());
        vHolder.btToNext.setText(letterItem.getButtonText());
        // Listeners are replaced on every bind, so a recycled holder calls back with its current
        // item.
        vHolder.btToNext.setOnClickListener(view -> onNextClicked(view));
        vHolder.llVoice.setOnClickListener(view -> playVoice(letterItem, view));
    }

    private void onNextClicked(View v) {
        if (listener != null) listener.onNext();
    }

    private void playVoice(LetterItem letterItem, View v) {
        if (listener != null) listener.onPlayVoice(letterItem.getVoiceUrl());
    }

    public void setListener(LettersListener listener) {
        this.listener = listener;
    }

    /**
     * ButterKnife.bind fills these fields through the generated binding, whose lookups are all
     * required.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btToNext)
        Button btToNext;

        @BindView(R.id.llVoice)
        View llVoice;

        @BindView(R.id.ivVoice)
        AppCompatImageView ivVoice;

        @BindView(R.id.tvTopText)
        TextView tvTopText;

        @BindView(R.id.tvBottomText)
        TextView tvBottomText;

        VHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
