/*
 * RecyclerView adapter that makes full-size image pages and repeats the item list without end.
 * Each page is a plain image view created here. The caller's binder fills it for the item at the
 * wrapped index, and a click calls the current click listener with that item and index.
 */
package com.evtanix.legaladvice.widget.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

import java.util.List;

public final class FzBannerAdapter<T> extends RecyclerView.Adapter<FzBannerAdapter.ViewHolder> {
    /**
     * Held as passed in, since the cast does not copy it, so changes to the caller's list show on
     * the next bind.
     */
    private final List<T> items;

    private final Function3<AppCompatImageView, T, Integer, Unit> binder;

    private Function2<? super T, ? super Integer, Unit> clickListener;

    public FzBannerAdapter(List<? extends T> items,
                           Function3<? super AppCompatImageView, ? super T, ? super Integer, Unit> binder,
                           Function2<? super T, ? super Integer, Unit> clickListener) {
        this.items = (List<T>) items;
        this.binder = (Function3<AppCompatImageView, T, Integer, Unit>) binder;
        this.clickListener = clickListener;
    }

    public void setClickListener(Function2<? super T, ? super Integer, Unit> clickListener) {
        this.clickListener = clickListener;
        // Rebinds the visible pages; the click lambda reads this field when clicked, so a null
        // listener makes clicks do nothing.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppCompatImageView imageView = new AppCompatImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With 3 items, adapter position 7 maps to item 1. The modulo never sees an empty list,
        // because getItemCount then returns 0 and nothing is bound.
        int realPosition = position % items.size();
        T item = items.get(realPosition);
        binder.invoke(holder.getImageView(), item, realPosition);
        holder.getImageView().setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.invoke(item, realPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With one item or none, the real count is returned so nothing can scroll; with two or
        // more, Integer.MAX_VALUE pages are reported so swiping seems endless.
        return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;

        public ViewHolder(AppCompatImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }

        public AppCompatImageView getImageView() {
            return imageView;
        }
    }
}
