/*
 * Shows a full-screen dialog that lists identities from AppUtils.getIdentityList in a two-column
 * grid and reports the chosen identity's name through a callback. The identities list and
 * selectedIndex are state shared by the whole file. ListAdapter and ItemHolder render each
 * IdData's selected flag. ItemClickHandler calls selectItem, and updateSelection rewrites every
 * flag, refreshes the adapter and enables the start button. StartClickHandler then reads
 * selectedIndex to pick the name it passes on. The context stored in onCreate is read later by
 * onCreateView and the adapter, and neither the back key nor a touch outside closes the dialog.
 */
package com.evtanix.legaladvice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.bean.IdData;
import com.evtanix.legaladvice.util.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 身份选择弹窗
 **/
public final class IdentitySelectMainDialog extends DialogFragment {

  /**
   * 伴生对象
   */
  public static final Companion Companion = new Companion(null);
  /**
   * 标题
   */
  private androidx.appcompat.widget.AppCompatTextView titleView;
  /**
   * 身份适配器
   */
  private ListAdapter adapter;
  /**
   * 身份列表
   */
  private final java.util.ArrayList<IdData> identities = new java.util.ArrayList<>();
  /**
   * 上下文
   */
  private Context context;

  /**
   * 选中的身份回调
   */
  private Function1<? super String, Unit> callback;
  /**
   * 身份列表控件
   */
  private RecyclerView recyclerView;
  /**
   * 选中的位置，-1 表示未选中
   */
  private int selectedIndex = -1;
  /**
   * 开始按钮
   */
  private androidx.appcompat.widget.AppCompatTextView startButton;

  /**
   * 供列表项点击回调更新选中位置
   */
  public static final void selectItem(IdentitySelectMainDialog dialog, int index) {
    // Static entry point used by ItemClickHandler, which holds the dialog but cannot reach the
    // private updateSelection.
    dialog.updateSelection(index);
  }

  /** 选中指定位置的身份，-1 表示取消选中 */
  private void updateSelection(int index) {
    selectedIndex = index;
    // lastIndex is -1 for an empty list, which skips the loop; otherwise every item's flag is
    // rewritten, so at most one stays true. With three items and index 1 the flags become false,
    // true, false; with -1 all become false.
    int lastIndex = identities.size() - 1;
    if (0 <= lastIndex) {
      int i = 0;
      while (true) {
        int next = i + 1;
        identities.get(i).setSelected(selectedIndex == i);
        if (next > lastIndex) {
          break;
        }
        i = next;
      }
    }
    // The whole list is redrawn because the previously selected item, whose flag was just cleared,
    // may be anywhere in it.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    // The start button is selected and clickable only while some index is chosen, so with -1 a tap
    // on it does nothing.
    if (startButton != null) {
      android.widget.TextView button = startButton;
      button.setSelected(selectedIndex != -1);
    }
    if (startButton != null) {
      android.widget.TextView button = startButton;
      button.setClickable(selectedIndex != -1);
    }
  }

  /**
   * 获取当前上下文
   */
  public final Context getDialogContext() {
    // Returns the activity stored in onCreate; it is null before onCreate has run.
    return context;
  }

  /** 回调 */
  public final Function1<String, Unit> getCallback() {
    return (Function1<String, Unit>) callback;
  }

  /**
   * Replaces the contents in place rather than swapping the list, since the adapter reads this
   * same ArrayList; selectedIndex is left as it is.
   */
  public final void loadIdentities() {
    java.util.ArrayList<IdData> identityList = com.evtanix.legaladvice.util.AppUtils.getIdentityList();
    identities.clear();
    identities.addAll(identityList);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * 设置回调，获取选中的身份
   */
  public final void setCallback(Function1<? super String, Unit> callback) {
    this.callback = callback;
  }

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is kept here because onCreateView, the grid layout manager and
    // ListAdapter.onCreateViewHolder all read this field.
    this.context = getActivity();
    setStyle(0, R.style.full_screen_dialog);
  }

  @Override
  public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
    // Touches outside the window do not cancel the dialog, and the key listener below consumes the
    // back key.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> isBackKey(dialogInterface, i, keyEvent));
    return dialog;
  }

  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    android.view.View view = inflater.inflate(R.layout.dialog_identity_select_main, container, false);

    androidx.appcompat.widget.AppCompatTextView titleV = view.findViewById(R.id.tvTitle);
    titleView = titleV;

    androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams;
    android.view.ViewGroup.LayoutParams titleParams = titleV == null ? null : titleV.getLayoutParams();
    if (titleParams instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
      layoutParams = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)titleParams;
    } else{
      layoutParams = null;
    }

    if (layoutParams != null) {
      // Pushes the title down by the status bar height plus 32 dp converted by dp2px, so it starts
      // below the status bar in the full-screen window.
      layoutParams.topMargin = com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil.getStatusBarHeight(context) + DensityUtils.dp2px(context, 32f);
    }

    android.widget.TextView title = titleView;
    if (title != null) {
      android.widget.TextView titleToUpdate = titleView;
      titleToUpdate.setLayoutParams(layoutParams);
    }

    androidx.appcompat.widget.AppCompatTextView startButtonB = view.findViewById(R.id.tvStart);
    startButton = startButtonB;
    if (startButtonB != null) {
      // The start handler is attached once here; whether a tap reaches it depends on the clickable
      // state that updateSelection toggles.
      ClickUtils.setOnSafeClick(startButtonB, new StartClickHandler());
    }

    android.widget.TextView start = startButton;
    if (start != null) {
      // The button starts unselected and unclickable because no identity is chosen yet;
      // updateSelection enables it later.
      android.widget.TextView startToSelect = startButton;
      startToSelect.setSelected(false);
    }
    android.widget.TextView startClickable = startButton;
    if (startClickable != null) {
      android.widget.TextView startToDisable = startButton;
      startToDisable.setClickable(false);
    }

    RecyclerView rc = view.findViewById(R.id.identityRecy);
    recyclerView = rc;
    if (rc != null) {
      android.content.Context layoutContext = context;

      RecyclerView rc1 = recyclerView;
      // Two columns, so items are laid out in rows of two.
      rc1.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(layoutContext, 2));
    }

    // The adapter is created even if the list view is missing, so updateSelection and
    // loadIdentities can still call notifyDataSetChanged on it.
    adapter = new ListAdapter();
    RecyclerView list = recyclerView;
    if (list != null) {
      RecyclerView listToBind = recyclerView;
      listToBind.setAdapter(adapter);
    }

    // Data is loaded only after the adapter exists, so the refresh inside loadIdentities reaches
    // the list.
    loadIdentities();

    return view;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Sizing is done in onStart, after super.onStart, when getDialog returns the dialog whose
    // window is then stretched to match the parent in both directions.
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        int displayMetrics;
        displayMetrics = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(displayMetrics, displayMetrics);
      }
    }
  }

  /** 拦截返回键，弹窗不消失 */
  private static final boolean isBackKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
    // Returns true for both the down and up events of the back key, which consumes them so the
    // dialog stays open; any other key returns false and gets default handling.
    return keyCode == android.view.KeyEvent.KEYCODE_BACK;
  }

  /**
   * 开始按钮点击：回调选中的身份名称，未选中时回调 null
   */
  private final class StartClickHandler extends Lambda implements Function1 {
    /**
     * Arity 1, matching the single argument that invoke receives.
     */
    StartClickHandler() {
      super(1);
    }

    public final void onClick(android.view.View it) {
      // With a valid selection the chosen IdData's name goes to the callback; with -1 the callback
      // receives null, although the button is not clickable in that state. If no callback was set,
      // nothing happens.
      if (selectedIndex >= 0) {
        IdData data = identities.get(selectedIndex);
        Function1<String, Unit> listener = getCallback();
        if (listener != null) {
          listener.invoke(data.getName());
        }
      } else {
        Function1<String, Unit> listener = getCallback();
        if (listener != null) {
          listener.invoke(null);
        }
      }
    }

    @Override
    public Object invoke(Object object) {
      // Adapts the Function1 call to onClick by casting the argument to View, and returns Unit as
      // Function1 expects.
      onClick((android.view.View) object);
      return Unit.INSTANCE;
    }
  }

  /**
   * 伴生对象
   */
  public final static class Companion {
    /**
     * 构造函数
     */
    private Companion() {
    }

    /**
     * 创建实例
     */
    public final IdentitySelectMainDialog newInstance() {
      // No arguments are stored; the caller sets the callback on the returned instance.
      return new IdentitySelectMainDialog();
    }

    /**
     * 构造函数
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * 身份列表适配器
   */
  public final class ListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<IdentitySelectMainDialog.ItemHolder> {
    /**
     * 构造函数
     */
    public ListAdapter() {
      Intrinsics.checkNotNullParameter(IdentitySelectMainDialog.this, "this$0");
    }


    @Override
    public void onBindViewHolder(IdentitySelectMainDialog.ItemHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // Reads the dialog's shared identities list, so the flags written by updateSelection show up
      // on the next bind.
      IdData data = identities.get(position);
      Intrinsics.checkNotNullExpressionValue(data, "mList[position]");
      holder.bind(data, position);
    }

    @Override
    public IdentitySelectMainDialog.ItemHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Inflates with the activity stored in onCreate rather than with the parent's context.
      android.view.View view = android.view.LayoutInflater.from(getDialogContext())
          .inflate(R.layout.item_select_identity_ac, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
      // The count follows the shared list, so loadIdentities changes it directly.
      return identities.size();
    }
  }

  /**
   * ItemHolder
   */
  public final class ItemHolder extends RecyclerView.ViewHolder {
    /**
     * 选择图标
     */
    private final androidx.appcompat.widget.AppCompatImageView selectedIcon;
    /**
     * 名称
     */
    private final androidx.appcompat.widget.AppCompatTextView nameView;
    /**
     * 选择布局
     */
    private final androidx.constraintlayout.widget.ConstraintLayout selectLayout;
    /**
     * 构造函数
     */
    public ItemHolder(android.view.View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(IdentitySelectMainDialog.this, "this$0");
      Intrinsics.checkNotNullParameter(itemView, "view");

      android.view.View name = itemView.findViewById(R.id.tvName);
      // Each lookup must find its view; a missing id makes the check throw instead of leaving a
      // null field.
      Intrinsics.checkNotNullExpressionValue(name, "view.findViewById(R.id.tvName)");
      this.nameView = (androidx.appcompat.widget.AppCompatTextView) name;

      android.view.View selectedView = itemView.findViewById(R.id.ivSelected);
      Intrinsics.checkNotNullExpressionValue(selectedView, "view.findViewById(R.id.ivSelected)");
      this.selectedIcon = (androidx.appcompat.widget.AppCompatImageView) selectedView;

      android.view.View layoutView = itemView.findViewById(R.id.clSelect);
      Intrinsics.checkNotNullExpressionValue(layoutView, "view.findViewById(R.id.clSelect)");
      this.selectLayout = (androidx.constraintlayout.widget.ConstraintLayout) layoutView;
    }

    public final void bind(IdData data, int position) {
      Intrinsics.checkNotNullParameter(data, "data");

      nameView.setText(data.getName());
      // Text colour, icon and layout selected states all follow the item's selected flag, so a
      // rebind after updateSelection shows the new choice.
      if (data.getSelected()) {
        nameView.setTextColor(android.graphics.Color.parseColor("#396AF6"));
      } else{
        nameView.setTextColor(android.graphics.Color.parseColor("#D1000000"));
      }
      selectedIcon.setSelected(data.getSelected());
      selectLayout.setSelected(data.getSelected());
      // A new ItemClickHandler is attached on every bind, carrying this data object and position
      // so that a tap toggles exactly this item.
      ClickUtils.setOnSafeClick(selectLayout, new ItemClickHandler(data, IdentitySelectMainDialog.this, position));
    }
  }
}
