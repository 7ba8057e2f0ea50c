/*
 * Shows a list of enterprise names, one text row each, turning each name into styled text through
 * LinkSpanBuilder and reporting row clicks along with the row position. The adapter keeps the
 * caller's list by reference and never calls a notify method itself, so the caller has to notify
 * it after changing that list. A null list counts as empty.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;
import com.evtanix.legaladvice.zues.widget.adapterview.OnItemClickListener;

import java.util.ArrayList;

public final class EnterpriseNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<String> names;
    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * receives clicks; while it is null, clicks do nothing.
     */
    private OnItemClickListener listener;

    public EnterpriseNameAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    public final void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The null branch is not reached in practice, because a null list gives a count of zero
        // and no row is ever bound.
        String item = names == null ? null : names.get(position);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.bind(item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_search_enterprise_name, parent, false);
        return new ItemHolder(view, context);
    }

    public final class ItemHolder extends RecyclerView.ViewHolder{
        private final Context context;
        private final AppCompatTextView nameView;

        public ItemHolder(View view, Context context) {
            super(view);
            this.context = context;
            this.nameView = view.findViewById(R.id.tvName);
        }

        public final void bind(String name, int position) {
            if (null != name) {
                if (!AppUtils2.isBlankString(name)) {
                    // The text is replaced only when parsing yields at least one item and
                    // appendSpans reports success; in every other non-blank case this branch
                    // leaves the text as it is.
                    ArrayList<RichTextItem> richTextItems = LinkSpanBuilder.parse(name);
                    if (richTextItems.size() > 0) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        if (LinkSpanBuilder.appendSpans(context, spannableStringBuilder, richTextItems, null)) {
                            nameView.setText(spannableStringBuilder);
                        }
                    }
                } else {
                    nameView.setText("");
                }
                // The position is the one passed in at bind time, so a click reports the index the
                // row had when it was last bound, together with the row's root view.
                nameView.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onItemClick(itemView, position);
                    }
                });
            }
        }
    }
}
