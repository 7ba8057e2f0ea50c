package com.evtanix.legaladvice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.UserTaskData;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 成长任务列表: each task with its description and award. A task not yet claimed (status 0) shows
 * a claim button that reports the task to the listener; a claimed one shows it as done.
 */
public final class GetGradeTaskAdapter extends RecyclerView.Adapter<GetGradeTaskAdapter.TaskHolder> {
	private final Context context;
	/**
	 * The presenter's list: it is refilled in place and the activity calls notify.
	 */
	private final List<UserTaskData> tasks;
	private ItemClickListener<UserTaskData> itemClickListener;

	public GetGradeTaskAdapter(Context context, List<UserTaskData> tasks) {
		this.context = context;
		this.tasks = tasks;
	}

	public void setItemClickListener(ItemClickListener<UserTaskData> listener) {
		this.itemClickListener = listener;
	}

	@NotNull
	@Override
	public TaskHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_get_grade_task, viewGroup, false);
		return new TaskHolder(view);
	}

	@Override
	public void onBindViewHolder(@NotNull TaskHolder holder, int position) {
		UserTaskData task = tasks == null ? null : tasks.get(position);
		if (task == null) return;
		holder.descView.setText(task.getTask_desc());
		holder.awardView.setText(task.getAward_desc());
		boolean claimable = task.getStatus() != null && task.getStatus() == 0;
		holder.actionView.setText(claimable ? R.string.str_task_claim : R.string.str_task_done);
		holder.actionView.setEnabled(claimable);
		holder.actionView.setOnClickListener(claimable ? v -> {
			if (itemClickListener != null) itemClickListener.onItemClick(v, task);
		} : null);
	}

	@Override
	public int getItemCount() {
		return tasks == null ? 0 : tasks.size();
	}

	static final class TaskHolder extends RecyclerView.ViewHolder {
		final AppCompatTextView descView;
		final AppCompatTextView awardView;
		final AppCompatTextView actionView;

		TaskHolder(View view) {
			super(view);
			descView = view.findViewById(R.id.tvTaskDesc);
			awardView = view.findViewById(R.id.tvAwardDesc);
			actionView = view.findViewById(R.id.tvTaskAction);
		}
	}
}
