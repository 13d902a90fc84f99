package com.quanodor.vasya.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

import io.realm.RealmResults;

import unnamed.Lesson;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists lessons between a leading "saved messages" row (view type 3) and one trailing footer row
 * (type 2); lesson rows are either active (view type 1) or disabled (view type 0). The search
 * filter narrows the lesson rows.
 */
public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final LayoutInflater inflater;
    OnActionListener listener;
    /**
     * This is the full list the filter searches; lessons holds either this list or the latest
     * filter result.
     */
    private final List<LessonItem> allLessons;
    private List<LessonItem> lessons;
    /**
     * Lessons numbered above this are locked unless the plan is premium.
     */
    private int unlockedLessons;
    private String plan = "";
    private String footerHtml;
    private final Filter filter = new LessonFilter();

    public LessonAdapter(Context context, RealmResults<Lesson> lessons, int unlockedLessons) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allLessons = LessonMapper.toArrayList(lessons);
        this.lessons = allLessons;
        this.unlockedLessons = unlockedLessons;
    }

    @Override
    public int getItemCount() {
        // Two extra rows, saved messages and footer, so 10 lessons give 12 rows; a null list shows
        // nothing at all, not even the footer.
        return lessons != null ? lessons.size() + 2 : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they move whenever the filter narrows the list.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LessonViewHolder) {
            LessonViewHolder vh = (LessonViewHolder) holder;
            // Only lesson rows reach here, so position - 1 is always below lessons.size() and
            // indexes a real lesson.
            LessonItem lesson = lessons.get(position - 1);

            vh.getLessonNumberView().setText(VsApp.getAppContext().getString(R.string.archive_lesson_number, String.valueOf(lesson.getLessonNumber())));
            vh.getLessonTitleView().setText(lesson.getLessonName());
            vh.getLessonDescView().setText(lesson.getLessonDescription());

            // Locked rows report available false and active rows report true; the listener gets
            // the row's lesson number.
            if (getItemViewType(position)!=1) {
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // Only taps on locked rows are logged.
                        Logger.log("lessonn", "" + lesson.getLessonNumber());
                        listener.onLessonClicked(lesson.getLessonNumber(), false);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onLessonClicked(lesson.getLessonNumber(), true);
                    }
                });
            }
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).footerText.setText(footerHtml != null ? Html.fromHtml(footerHtml) : "");
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onSavedMessagesClicked();
            });
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setFooterHtml(String footerHtml) {
        this.footerHtml = footerHtml;
        // The footer is always the last row, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setSubscription(String plan) {
        // Comparison ignores case and a matching plan skips the rebind; the plan must not be null,
        // since equalsIgnoreCase is called on it.
        if (!this.plan.equalsIgnoreCase(plan)) {
            this.plan = plan;
            // Every row is rebound because the plan can change the lock state of any lesson.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 3;
        // Any position past the last lesson is the footer.
        if(position>lessons.size()) return 2;

        // A lesson is locked only when the plan is not the premium one and its number is above
        // unlockedLessons; with unlockedLessons 3, lesson 4 is locked.
        if (!plan.equalsIgnoreCase("vasya.quanodor.premium") && lessons.get(position - 1).getLessonNumber() > unlockedLessons) {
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
                vh = new LessonViewHolder(view);
            } break;

            case 2: {
                View view = inflater.inflate(R.layout.item_archive_footer, parent, false);
                vh = new FooterHolder(view);
            } break;

            case 3: {
                View view = inflater.inflate(R.layout.item_archive_saved, parent, false);
                vh = new SimpleViewHolder(view);
            } break;

            // Type 0 and any other unknown type inflate the disabled layout.
            default: {
                //0=disabled
                View view = inflater.inflate(R.layout.item_archive_disabled, parent, false);
                vh = new LessonViewHolder(view);
            }
        }

        return vh;
    }

    public interface OnActionListener {
        void onSavedMessagesClicked();

        void onLessonClicked(int lessonNumber, boolean isAvailable);
    }

    /**
     * Keeps the lessons whose number, name or description holds the query (any case); an empty
     * query keeps them all.
     */
    private class LessonFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Locale.ROOT keeps the case folding from depending on the device language.
            String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
            List<LessonItem> found = new ArrayList<>();
            for (LessonItem item : allLessons) {
                // The number must match exactly, so the query "1" finds lesson 1 but not lesson
                // 12.
                if (query.isEmpty() || String.valueOf(item.getLessonNumber()).equals(query)
                        || contains(item.getLessonName(), query) || contains(item.getLessonDescription(), query)) {
                    found.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        private boolean contains(String text, String query) {
            return text != null && text.toLowerCase(Locale.ROOT).contains(query);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced; allLessons stays whole for the next search.
            lessons = (List<LessonItem>) results.values;
            notifyDataSetChanged();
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
