/*
 * Lets the user edit either a personal name (type 0) or an organisation name (type 1) and submit
 * it through EditNamePresenter. initViews reads the type from the intent, sets the length limit
 * and title, and wires the input listener, the result list and the clear and save buttons;
 * initData then fills in the current name. For type 1, each user edit cancels the pending search,
 * bumps requestSeq and schedules a 400 ms debounced LegalApi search, whose results fill
 * searchResults only while still current. Picking a result stores its org id in originalName,
 * which the save button requires. onReplaceResult reports the outcome and closes the screen on
 * success.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.EnterpriseSearchInfo;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.presenter.account.EditNamePresenter;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.view.adapter.EnterpriseSearchAdapter;
import com.evtanix.legaladvice.view.base.BaseMvpActivity;
import com.evtanix.legaladvice.widget.SelectionEndEditText;
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改名称
 */
public final class EditNameActivity extends BaseMvpActivity<EditNameActivity, EditNamePresenter> {

    /** 0 为姓名，1 为企业单位（启用企业搜索） */
    private Integer type;
    /** 最大长度 */
    private int maxLength = 20;
    
    // 企业搜索相关字段
    private AppCompatImageView clearButton;
    private RecyclerView enterpriseList;
    private EnterpriseSearchAdapter adapter;
    /**
     * Shared list backing the adapter; it is cleared and refilled in place and, being final, never
     * replaced, so the adapter always sees the same instance.
     */
    private final ArrayList<EnterpriseSearchInfo> searchResults = new ArrayList<>();
    /** 搜索关键词最小长度 */
    private static final int MIN_KEYWORD_LENGTH = 2;
    
    private SelectionEndEditText nameInput;
    private AppCompatTextView saveButton;
    /** 防抖延迟（毫秒）*/
    private static final long DEBOUNCE_DELAY = 400L;
    /** 当前待执行的防抖任务 */
    private Runnable pendingSearch;
    /** 当前搜索序列号，用于丢弃过期结果 */
    private int requestSeq = 0;
    /** 标记是否由程序设置输入框文本（避免触发搜索） */
    private boolean settingText = false;
    /** 选中企业的组织ID，仅在选择企业后设置 */
    private String originalName = null;

    @Override
    protected void initData() {
        // Relies on nameInput and type already set by initViews; while nameInput is still null no
        // text is set.
        Intent intent = getIntent();
        String name = intent == null ? null : intent.getStringExtra("name");
        // 回显时不触发搜索，直接设置文本
        if (type != null && type == 1 && name != null) {
            // For type 1 the flag makes the text listener skip clearing originalName and starting
            // a search while this text is set, so showing the existing name does not query the
            // server.
            settingText = true;
            if (nameInput != null) nameInput.setText(name);
            settingText = false;
        } else {
            if (nameInput != null) nameInput.setText(name);
        }
    }

    @Override
    protected void initViews() {
        nameInput = findViewById(R.id.etSearch);
        Intent intent = getIntent();
        // getIntExtra falls back to 0 when no type is passed, so type is null only when there is
        // no intent.
        type = intent == null ? null : intent.getIntExtra("type", 0);
        // Type 0 allows 20 characters; anything else, including a null type, allows 30 and shows
        // the organisation title.
        if (type != null && type == 0) {
            maxLength = 20;
            showTitleRes(R.string.set_name);
        } else {
            maxLength = 30;
            showTitleRes(R.string.set_layer);
        }
        if (nameInput != null) {
            nameInput.setHint(getString(com.evtanix.legaladvice.R.string.hint_input_char, maxLength));
            // LengthFilter cuts typed or pasted text to maxLength, matching the limit shown in the
            // hint.
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        
        // 初始化企业搜索相关组件
        clearButton = findViewById(R.id.ivSearchClear);
        enterpriseList = findViewById(R.id.enterprise_list);
        if (enterpriseList != null) {
            enterpriseList.setLayoutManager(new LinearLayoutManager(this));
            // 添加分割线
            enterpriseList.addItemDecoration(new HeightItemDecoration(
                this, 
                ContextKt.getColor(this, R.color.color_ebebeb), 
                0.5f, 
                14f
            ));
        }
        // 创建适配器，使用 Kotlin 函数类型
        adapter = new EnterpriseSearchAdapter(searchResults, item -> {
            // 用户选择了企业
            originalName = item.getOrg_id();
            // cancelPendingSearch also increments requestSeq, so a search already in flight for
            // the partial keyword is dropped when it returns instead of reopening the list.
            cancelPendingSearch();
            // Raised around setText so the listener, if it runs for this change, keeps the org id
            // just stored instead of resetting it.
            settingText = true;
            if (nameInput != null) {
                nameInput.setText(item.getName() == null ? "" : item.getName());
            }
            settingText = false;
            setListVisible(false);
            // Save is enabled directly, because the chosen name plus a non-blank originalName meet
            // the type 1 submit rule.
            setSaveEnabled(true);
            return Unit.INSTANCE;
        });
        if (enterpriseList != null) {
            enterpriseList.setAdapter(adapter);
        }

        // 输入变化监听
        if (nameInput != null) {
            nameInput.setTextChanged(s -> {
                String filter = s == null ? "" : s.toString();
                boolean empty = s == null || StringsKt.isBlank(s);
                
                if (!empty) {
                    // 用户开始输入时，置空已选择的组织ID，并取消上一个搜索
                    if (!settingText && type != null && type == 1) {
                        // Any user edit invalidates an earlier selection, so save stays disabled
                        // until an item is picked again.
                        originalName = null;
                        // Example: typing a, ab, abc quickly moves requestSeq to 1, 2, 3; "a" only
                        // clears results, "ab" is scheduled with seq 2 but removed by the next
                        // edit, and only "abc" runs after 400 ms.
                        cancelPendingSearch();
                        if (filter.length() >= MIN_KEYWORD_LENGTH) {
                            scheduleSearch(filter);
                        } else {
                            clearSearchResults();
                        }
                    }
                    if (clearButton != null) clearButton.setVisibility(View.VISIBLE);
                } else {
                    // 清空时，置空组织ID并立即清空显示
                    if (!settingText && type != null && type == 1) {
                        originalName = null;
                        cancelPendingSearch();
                        clearSearchResults();
                    }
                    if (clearButton != null) clearButton.setVisibility(View.GONE);
                }
                
                // Runs for every change, programmatic ones included, so the save state follows the
                // current text and originalName.
                updateSaveEnabled(filter);
            });
        }
        
        saveButton = findViewById(R.id.save_button);
        if (saveButton != null) saveButton.setVisibility(View.VISIBLE);
        
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> {
                String filter = nameInput == null || nameInput.getText() == null ? "" : nameInput.getText().toString();
                if (type != null && type == 1) {
                    // 企业类型仅在已选择企业时提交
                    if (originalName != null && !StringsKt.isBlank(originalName)) {
                        EditNamePresenter presenter = getPresenter();
                        if (presenter != null) {
                            presenter.submitName(type, filter, originalName);
                        }
                    }
                } else {
                    // Accepts only digits, ASCII letters, underscore and characters in the U+4E00
                    // to U+9FA5 CJK range; spaces or punctuation show the toast instead of
                    // submitting.
                    if(new Regex("^[0-9a-zA-Z\u4e00-\u9fa5_]*$").matches(filter)){
                        EditNamePresenter presenter = getPresenter();
                        if (presenter != null) {
                            presenter.submitName(type, filter, null);
                        }
                    }else{
                        ToastUtils.showResource(R.string.not_normal_name);
                    }
                }
            });
        }
        
        if (clearButton != null) {
            clearButton.setOnClickListener(v -> {
                // Empty text goes through the listener's blank branch, which for type 1 clears the
                // org id and results, and hides this button.
                if (nameInput != null) nameInput.setText("");
            });
        }
    }
    
    /**
     * 调度一次防抖搜索
     */
    private void scheduleSearch(String filter) {
        // requestSeq at scheduling time; any later cancelPendingSearch bumps requestSeq and makes
        // this task and its response stale.
        final int seq = requestSeq; // 捕获当前序列号
        final String keyword = filter;
        pendingSearch = () -> {
            // Cleared first so the field only holds a task that is still waiting to run.
            pendingSearch = null;
            if (seq != requestSeq) return; // 过期任务直接丢弃
            if (type == null || type != 1) return; // 仅企业类型才搜索

            doSearch(keyword, seq);
        };
        // With nameInput null the task is never posted and no search happens.
        if (nameInput != null) nameInput.postDelayed(pendingSearch, DEBOUNCE_DELAY);
    }

    /**
     * 发起搜索请求
     */
    private void doSearch(String keyword, int seq) {
        LegalApi.getInstance().enterpriseOrgSearch(keyword, new DataListCallback<EnterpriseSearchInfo>() {
            @Override
            protected void onData(JSONObject response, List<EnterpriseSearchInfo> list) {
                // 只处理最新的一次结果，丢弃过期返回
                if (seq != requestSeq) return;
                if (type == null || type != 1) return; // 只处理企业类型
                
                // 检查当前输入是否与请求关键词一致（防止用户继续输入/清空后返回过时结果覆盖空态）
                String currentInput = nameInput != null && nameInput.getText() != null ? nameInput.getText().toString() : "";
                // Catches text that changed without a new sequence number, such as text set while
                // settingText is raised, which skips cancelPendingSearch.
                if (!currentInput.equals(keyword)) {
                    return; // 输入已变化，丢弃此结果
                }

                // 清空并添加新结果
                searchResults.clear();
                if (list != null) {
                    // 过滤名称或组织ID为空的条目
                    ArrayList<EnterpriseSearchInfo> filtered = new ArrayList<>();
                    // Entries without a non-blank name and org id are dropped, since picking one
                    // must fill both the input and originalName.
                    for (EnterpriseSearchInfo i : list) {
                        boolean nameEmpty = (i.getName() == null || StringsKt.isBlank(i.getName()));
                        boolean idEmpty = (i.getOrg_id() == null || StringsKt.isBlank(i.getOrg_id()));
                        boolean isEmpty = nameEmpty || idEmpty;
                        if (!isEmpty) {
                            filtered.add(i);
                        }
                    }
                    searchResults.addAll(filtered);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
                // An empty filtered result hides the list rather than showing it blank.
                setListVisible(!searchResults.isEmpty());
            }

            @Override
            public void onFailure(int code, String msg) {
                // Stale failures get only the base handling and leave the current list alone.
                super.onFailure(code, msg);
                // 搜索失败时清空结果并隐藏列表
                if (seq == requestSeq) {
                    clearSearchResults();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the posted task before destruction keeps it from firing afterwards; the bumped
        // sequence also makes any in-flight response be ignored.
        cancelPendingSearch();
        super.onDestroy();
    }
    
    /**
     * 取消防抖任务并递增序列号
     */
    private void cancelPendingSearch() {
        // Incremented even when nothing is pending, so each call invalidates every earlier
        // request.
        requestSeq++;
        if (pendingSearch != null && nameInput != null) {
            nameInput.removeCallbacks(pendingSearch);
        }
        pendingSearch = null;
    }

    /**
     * 清空搜索结果并隐藏列表
     */
    private void clearSearchResults() {
        searchResults.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        setListVisible(false);
    }

    /**
     * 设置保存按钮是否可点击
     */
    public final void setSaveEnabled(boolean enabled) {
        if (saveButton == null) return;
        saveButton.setEnabled(enabled);
        
        // 根据状态设置颜色
        if (enabled) {
            // Full accent colour when enabled and the 40 percent variant when disabled, so the
            // state is visible besides the click blocking.
            saveButton.setTextColor(ContextKt.getColor(this, R.color.color_2652FF));
        } else {
            saveButton.setTextColor(ContextKt.getColor(this, R.color.color_40_2652FF));
        }
    }

    /** 输入非空白且不少于 2 个字时才可提交；
     *  type=1 时还需用户已选择企业，即 originalName 不为空。*/
    private void updateSaveEnabled(String filter) {
        // Example: "a" gives false as too short and "ab" gives true for type 0; for type 1 "ab"
        // stays false until an organisation is picked.
        boolean ok = !StringsKt.isBlank(filter) && filter.length() >= MIN_KEYWORD_LENGTH;
        if (type == null || type != 1) {
            setSaveEnabled(ok);
            return;
        } else {
            ok = ok && originalName != null && !StringsKt.isBlank(originalName);
            setSaveEnabled(ok);
        }
    }

    /** 设置列表显隐 */
    private void setListVisible(boolean visible) {
        if (enterpriseList != null) {
            enterpriseList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void onReplaceResult(boolean isSucc, String message) {
        if (isSucc) {
            // Type 0 gets the name message; any other or null type gets the organisation message.
            if (type == null || type != 0) {
                ToastUtils.showResource(R.string.name_replace_suc_layer);
            } else {
                ToastUtils.showResource(R.string.name_replace_suc);
            }
            // Returns the launching intent as the result data; no new name is put into it here.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            // A null or empty server message falls back to the generic failure text.
            if (message == null || message.length() == 0) {
                ToastUtils.showResource(R.string.name_replace_fail);
            } else {
                ToastUtils.showText(message);
            }
        }
    }

    @Override
    public EditNamePresenter createPresenter() {
        return new EditNamePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    public static final EditNameActivity.Companion Companion = new EditNameActivity.Companion((DefaultConstructorMarker) null);

    /**
     * Holds no members; the public constructor takes a DefaultConstructorMarker and only delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
