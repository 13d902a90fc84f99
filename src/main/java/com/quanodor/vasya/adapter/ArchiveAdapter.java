package com.quanodor.vasya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.util.Logger;
import com.quanodor.vasya.util.PremiumState;
import com.quanodor.vasya.view.LetterSpacingTextView;

import io.realm.OrderedRealmCollection;

import unnamed.Lesson;

import java.util.List;

/**
 * Lists lessons plus one trailing footer row; lesson rows are either active (view type 1) or
 * disabled (view type 0), and the footer is type 2.
 */
public class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    LessonClickListener listener;
    private List<Lesson> lessons;
    private int unlockedLessons;
    private String plan = "";

    public ArchiveAdapter(Context context, OrderedRealmCollection<Lesson> lessons, int unlockedLessons) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lessons = lessons;
        this.unlockedLessons = unlockedLessons;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so 10 lessons give 11 rows; a null list shows nothing at
        // all, not even the footer.
        return lessons != null ? lessons.size() + 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHolder) {
            VHolder vh = (VHolder) holder;
            // Only VHolder rows reach here, so position is always below lessons.size() and indexes
            // a real lesson.
            Lesson lesson = lessons.get(position);

            vh.tvLessonNumber.setText(VsApp.getAppContext().getString(R.string.archive_lesson_number, String.valueOf(lesson.getLessonNumber())));
            vh.tvLessonTitle.setText(lesson.getLessonName());
            vh.tvLessonDesc.setText(lesson.getLessonDescription());

            // Locked rows report recall true and active rows report false; the listener gets a
            // 1-based position, so row 0 becomes 1.
            if (getItemViewType(position)!=1) {
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The position is read when the click happens rather than captured at bind
                        // time, so it stays right after rows shift.
                        Logger.log("lessonn", "" + (holder.e() + 1));
                        listener.onLessonClick(holder.e() + 1, true);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onLessonClick(holder.e() + 1, false);
                    }
                });
            }
        }
    }

    public void setListener(LessonClickListener listener) {
        this.listener = listener;
    }

    public void setPlan(String plan) {
        // Comparison ignores case and a matching plan skips the rebind; the plan must not be null,
        // since equalsIgnoreCase is called on it.
        if (!this.plan.equalsIgnoreCase(plan)) {
            this.plan = plan;
            g();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last lesson is the footer.
        if(position>=lessons.size()) return 2;

        // A lesson is locked only when the user is not premium, the plan is not the premium one,
        // and its number is above unlockedLessons; with unlockedLessons 3, lesson 4 is locked.
        if (!PremiumState.getInstance().premium && !plan.equalsIgnoreCase("vasya.quanodor.premium") && lessons.get(position).getLessonNumber() > unlockedLessons) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        switch (viewType) {
            //1=active
            case 1: {
                View view = inflater.inflate(R.layout.item_archive_enabled, parent, false);
                vh = new VHolder(view);
            } break;

            case 2: {
                View view = inflater.inflate(R.layout.item_archive_footer, parent, false);
                vh = new FooterHolder(view);
            } break;

            // Type 0 and any other unknown type inflate the disabled layout.
            default: {
                //0=disabled
                View view = inflater.inflate(R.layout.item_archive_disabled, parent, false);
                vh = new VHolder(view);
            }
        }

        return vh;
    }

    public interface LessonClickListener {
        /**
         * Position is 1-based, since the adapter passes the row index plus one.
         */
        void onLessonClick(int position, boolean recall);
    }

    static class VHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvLessonNumber)
        LetterSpacingTextView tvLessonNumber;
        @BindView(R.id.tvLessonTitle)
        TextView tvLessonTitle;
        @BindView(R.id.tvLessonDesc)
        TextView tvLessonDesc;

        VHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        TextView footerText;
        FooterHolder(View view){
            super(view);
            // The footer layout's root view must itself be a TextView, or this cast fails.
            footerText = (TextView) view;
        }
    }
}
