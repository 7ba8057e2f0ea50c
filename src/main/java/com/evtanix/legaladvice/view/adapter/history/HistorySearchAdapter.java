/*
 * Lists chat history search results: the adapter reads rows straight from a caller's list, which
 * may be null, and ViewHolder.bind fills each row with an optional file strip, a rich-text title,
 * a message preview with line breaks removed and a short timestamp. Title and message text go
 * through LinkSpanBuilder, first parse and then appendSpans, and are written only when both steps
 * yield something. Taps on a row's content area go to the OnItemClickListener set through
 * setListener, which is read when the tap happens. formatDate turns a "date time" string into a
 * shorter label relative to the device's current date.
 */
package com.evtanix.legaladvice.view.adapter.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.ChatHistoryData;
import com.evtanix.legaladvice.chat.data.FileListItem;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;
import com.evtanix.legaladvice.zues.widget.adapterview.OnItemClickListener;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public final class HistorySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; a null list counts as zero rows, and the caller must notify
     * the adapter after changing it.
     */
    private final List<ChatHistoryData> dataList;
    private final Context context;
    private OnItemClickListener listener;

    public HistorySearchAdapter(List<ChatHistoryData> data, Context context) {
        this.dataList = data;
        this.context = context;
    }

    /**
     * Set item listener
     *
     * @param listener the item listener
     */
    public final void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        List<ChatHistoryData> list = dataList;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry skips binding, leaving that holder's views as they were.
        ChatHistoryData data = dataList == null ? null : dataList.get(position);
        if (data != null) {
            ViewHolder viewHolder = holder instanceof ViewHolder ? (ViewHolder) holder : null;
            if (viewHolder != null) {
                viewHolder.bind(data, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_chat_search_history, parent, false);
        return new ViewHolder(view);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {


        private AppCompatTextView titleView;
        private AppCompatTextView timeView;
        private ConstraintLayout fileTitleLayout;
        private AppCompatImageView fileLogoView;
        private AppCompatTextView fileFirstNameView;
        private AppCompatTextView fileCountView;
        private AppCompatTextView contentView;
        private ConstraintLayout contentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            contentLayout = itemView.findViewById(R.id.clContent);
            fileTitleLayout = itemView.findViewById(R.id.llFileTitle);
            fileLogoView = itemView.findViewById(R.id.ivFileLogo);
            fileFirstNameView = itemView.findViewById(R.id.tvFileFirstName);
            fileCountView = itemView.findViewById(R.id.tvAllFileCout);
            timeView = itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.tvContent);
        }

        @SuppressLint("StringFormatMatches")
        public final void bind(@NonNull ChatHistoryData item, int position) {
            //点击
            ClickUtils.setOnSafeClick(contentLayout, v -> {
                // The tap reports the position given to bind rather than one looked up at tap
                // time; the lambda returns Unit because ClickUtils takes a Kotlin function.
                if (listener != null) {
                    listener.onItemClick(contentLayout, position);
                }
                return Unit.INSTANCE;
            });
            // Hidden first so the preview appears only when the message below yields spans.
            contentView.setVisibility(View.GONE);
            Collection<?> collection = item.getFile_list();
            boolean isEmpty = collection == null || collection.isEmpty();
            // With at least one file, the strip shows the count of all files plus the first file's
            // icon and name; with none, the whole strip is hidden.
            if (!isEmpty) {
                fileTitleLayout.setVisibility(View.VISIBLE);
                // A null context leaves the count text null; otherwise the list size is formatted
                // into str_file_all_count.
                fileCountView.setText(context == null ? null : context.getString(R.string.str_file_all_count,
                        item.getFile_list().size()));
                // first() would throw on an empty list, which the isEmpty check above rules out.
                FileListItem firstFile = kotlin.collections.CollectionsKt.first(item.getFile_list());
                // A white drawable is passed as the image placeholder argument.
                new GlideImageLoader().loadImage(fileLogoView, firstFile.getIcon(), ViewUtils.getDrawable(R.color.white));
                fileFirstNameView.setText(firstFile.getFile_name());
            } else {
                fileTitleLayout.setVisibility(View.GONE);
            }
            // The title is set only when it is non-blank, parses into at least one item and
            // appendSpans reports success; in every other case titleView keeps its previous text.
            if (!AppUtils2.isBlankString(item.getDialogue_title())) {
                ArrayList<RichTextItem> titleItems = LinkSpanBuilder.parse(item.getDialogue_title());
                if (titleItems.size() > 0) {
                    SpannableStringBuilder titleTextBuilder = new SpannableStringBuilder();
                    boolean titleRet = LinkSpanBuilder.appendSpans(context, titleTextBuilder,
                            titleItems, null);
                    if (titleRet) {
                        titleView.setText(titleTextBuilder);
                    }
                }
            }
            if (!AppUtils2.isBlankString(item.getMessage_content())) {
                // Line breaks are stripped before parsing, so a multi-line message shows as one
                // continuous run of text.
                ArrayList<RichTextItem> items = LinkSpanBuilder.parse(item.getMessage_content() == null ? null : StringsKt.replace(item.getMessage_content(), "\n", "", false));
                if (items.size() > 0) {
                    SpannableStringBuilder chatTextBuilder = new SpannableStringBuilder();
                    boolean textRet = LinkSpanBuilder.appendSpans(context, chatTextBuilder,
                            items, null);
                    // Visibility is switched on only after spans append successfully, so a message
                    // that yields no spans stays hidden.
                    if (textRet) {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(chatTextBuilder);
                    }
                }
            } else {
                contentView.setVisibility(View.GONE);
            }
            timeView.setText(formatDate(item.getUpdated_at()));
        }

        /**
         * Expects a value shaped like "YYYY-MM-DD hh:mm": a same-day value shows only the part
         * after the space, a same-year value shows "MM/DD", and any other year shows "YY/MM/DD";
         * month and day are kept as written, so leading zeros stay.
         */
        private final String formatDate(String date) {
            // Null or empty input gives an empty label.
            if (date == null || date.length() == 0) {
                return "";
            }
            try {
                List<String> strings = StringsKt.split(date, new String[]{" "}, false, 0);
                // A value without a space has no time part and is returned as is; anything after
                // the second space-separated piece is dropped.
                if (strings.size() < 2) {
                    return date;
                }
                String dayPart = strings.get(0);
                String timeString = strings.get(1);
                List<String> dateParts = StringsKt.split(dayPart, new String[]{"-"}, false, 0);
                // Fewer than three dash-separated pieces likewise returns the input unchanged.
                if (dateParts.size() < 3) {
                    return date;
                }

                // A non-numeric year throws NumberFormatException, caught below, while date still
                // holds the original string.
                int yearStr = Integer.parseInt(dateParts.get(0));
                String monthStr = dateParts.get(1);
                String dayStr = dateParts.get(2);
                // Today's date comes from the device clock in the default time zone and locale.
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);

                // Calendar.MONTH is zero-based, so one is added to match the one-based month in
                // the string.
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Month and day are parsed only when the year matches, so for another year they
                // are used as written even if not numeric.
                if (yearStr == currentYear && Integer.parseInt(monthStr) == currentMonth
                        && Integer.parseInt(dayStr) == currentDay) {
                    date = timeString;
                } else if (yearStr == currentYear) {
                    date = monthStr + "/" + dayStr;
                } else {
                    // takeLast keeps the last two characters of the year, so a four-digit year
                    // becomes its two-digit form.
                    String year = StringsKt.takeLast(String.valueOf(yearStr), 2);
                    date = year + "/" + monthStr + "/" + dayStr;
                }
            } catch (Exception ex) {
                // unparseable values are shown as they came
            }
            return date;
        }
    }
}
