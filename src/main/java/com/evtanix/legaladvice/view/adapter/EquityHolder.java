/*
 * Binds one membership benefit row. The description goes in tvName and the name in tvLimit. When
 * the benefit has detail entries, tapping llContent sends the row position to the adapter's
 * callback, and tvLimit shows an up or down arrow according to getExpand. Tapping the whole item
 * opens the equity web page via SchemeRouter.
 */
package com.evtanix.legaladvice.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.GradeBenefit;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * 会员权益列表项
 */
public final class EquityHolder extends RecyclerView.ViewHolder {
	private final LinearLayout contentLayout;
	private final AppCompatTextView nameView;
	private final AppCompatTextView limitView;

	private final Context context;
	private final Function1<Integer, Unit> clickListener;

	public EquityHolder(Context context, View view, Function1<? super Integer, Unit> clickListener) {
		super(view);
		this.context = context;
		this.clickListener = (Function1<Integer, Unit>) clickListener;
		contentLayout = view.findViewById(R.id.llContent);
		nameView = view.findViewById(R.id.tvName);
		limitView = view.findViewById(R.id.tvLimit);
	}

	public final void bind(@NotNull final GradeBenefit data, final int position) {
		nameView.setText(data.getDesc());
		limitView.setText(data.getName());

		// Null or empty detail takes the else branch, so the row has no expand tap and no arrow.
		Collection detail = data.getDetail();
		if (detail != null && !detail.isEmpty()) {
			ClickUtils.setOnSafeClick(contentLayout, new ExpandClick(position));
			// The 4dp gap between text and arrow is converted to pixels for the current screen
			// density.
			limitView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4.0f));
			ViewUtils.setCompoundDrawables(limitView, null, null ,ViewUtils.getDrawable(data.getExpand() ?
							R.drawable.ic_mine_benefit_up : R.drawable.ic_mine_benefit_down), null);
		} else {
			// This reset is needed because holders are recycled. A row without details must drop
			// the click, clickable state and arrow left by an earlier row that had them.
			contentLayout.setOnClickListener(null);
			contentLayout.setClickable(false);
			limitView.setCompoundDrawables(null, null, null, null);
		}
		// The whole-item click is set on every bind, whether or not the row has details.
		ClickUtils.setOnSafeClick(itemView, new DetailClick());
	}

	/**
	 * The position is captured at bind time, so a tap reports the position the row had when it was
	 * last bound.
	 */
	final class ExpandClick extends Lambda<Unit> implements Function1<View, Unit> {
		private final int position;

		@Override
		public Unit invoke(View v) {
			// The listener may be null, and then the tap does nothing. This class never changes
			// getExpand itself. The arrow only changes when the row is bound again.
			Function1<Integer, Unit> listener = EquityHolder.this.clickListener;
			if (listener != null) {
				listener.invoke(position);
			}
			return Unit.INSTANCE;
		}

		ExpandClick(int position) {
			super(1);
			this.position = position;
		}
	}

	final class DetailClick extends Lambda<Unit> implements Function1<View, Unit> {
		@Override
		public Unit invoke(View v) {
			// Opens the equity page URL from WebUrls with the holder's context. The other
			// arguments are constants.
			SchemeRouter.openWebPage(EquityHolder.this.context, WebUrls.instance.getEquityUrl(), null, 2, null, null, 52, null);
			return Unit.INSTANCE;
		}

		DetailClick() {
			super(1);
		}
	}
}
