/*
 * Drives a document-writing screen with three parts: a multiline input, a two-column grid of
 * template functions, and a horizontal row of up to five attached files, all backed by lists held
 * by DocumentPresenter. Tapping a template parses its rich text into colored and
 * rounded-background spans and fills the input with them. A TextWatcher then treats each colored
 * span as one unit: typing inside it replaces the whole span, and deleting into it removes the
 * rest of that span. spanRanges is rebuilt after every change and read by both edit handlers,
 * while ignoreTextChanges keeps those handlers' own edits from re-entering them. Attachments are
 * picked through a source dialog and sent with the text to the chat screen through ChatSender,
 * after which the input and file row are cleared.
 */
package com.evtanix.legaladvice.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.chat.data.function.DocumentFunctionData;
import com.evtanix.legaladvice.common.helper.ClipboardHelper;
import com.evtanix.legaladvice.common.thread.DelayedRunner;
import com.evtanix.legaladvice.util.ChatSender;
import com.evtanix.legaladvice.util.FilePicker;
import com.evtanix.legaladvice.util.FileLoader;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.DrawableUtils;
import com.evtanix.legaladvice.util.file.FileParser;
import com.evtanix.legaladvice.mvp.presenter.DocumentPresenter;
import com.evtanix.legaladvice.ui.util.DensityUtil;
import com.evtanix.legaladvice.view.activity.DoucumentActivity;
import com.evtanix.legaladvice.view.adapter.DocumentFunctionAdapter;
import com.evtanix.legaladvice.view.adapter.FilePreviewAdapter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.view.dialog.fileselect.SelectFileOrPicDialog;
import com.evtanix.legaladvice.widget.decoration.GridSpacingItemDecoration;
import com.evtanix.legaladvice.widget.richtext.RoundBackgroundSpan;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;
import com.evtanix.legaladvice.widget.richtext.RichTextParser;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 文书页
 */
public final class DoucumentFragment extends BaseMVPFragment<DoucumentFragment, DocumentPresenter> {
    /**
     * Built over the list returned by the presenter's getFileList; the attach, delete and clear
     * paths change that list and then notify this adapter.
     */
    private FilePreviewAdapter filePreviewAdapter;
    /**
     * Line count seen at the last afterTextChanged; a change in it is what triggers the scroll to
     * bottom, so it starts at 1 to match an empty single-line input.
     */
    private int lineCount = 1;
    // 用于标记是否处于富文本插入过程中，防止 TextWatcher 干扰
    private boolean richTextPending = false;
    // 忽略动态设置过程中产生的文本变化回调
    private boolean ignoreTextChanges = true;
    // 存储颜色 Span 的起始和结束位置（索引对）
    private final List<Pair<Integer, Integer>> spanRanges = new ArrayList<>();
    private LinearLayout topLayout;
    private RecyclerView fileListView;
    private AppCompatEditText inputEditText;
    private AppCompatImageView logoImage;
    private AppCompatImageView uploadImage;
    private AppCompatImageView sendImage;
    private AppCompatImageView backImage;
    /**
     * Two-column grid of template functions; selecting one overwrites the whole input.
     */
    private RecyclerView functionListView;
    private DocumentFunctionAdapter functionAdapter;
    /**
     * Outer scroll container that scheduleScrollToBottom moves.
     */
    private NestedScrollView scrollRoot;
    /**
     * 展示功能列表
     */
    public void showDocumentList() {
        // The null check covers calls made before initViews has found the grid.
        if (functionListView != null) {
            functionListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏功能列表
     */
    public void hideDocumentList() {
        if (functionListView != null) {
            functionListView.setVisibility(View.GONE);
        }
        // Hiding the grid changes the content height, so the outer view is scrolled to its bottom
        // afterwards; showing it does not scroll.
        scheduleScrollToBottom();

    }

    @Override
    public DocumentPresenter createPresenter() {
        return new DocumentPresenter();
    }

    @Override
    protected void initData() {
        // Loading is skipped when no presenter is attached.
        DocumentPresenter presenter = getPresenter();
        if (null != presenter) {
            presenter.loadData();
        }
    }

    /**
     * Builds the view tree, wires the input's watcher and touch handling, then sizes the top bar
     * and sets up both lists and the click handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment framework adds the returned view to
        // container itself.
        View rootView = LayoutInflater.from(getCurrentContext()).inflate(R.layout.fragment_doucument, container, false);
        scrollRoot = rootView == null ? null : rootView.findViewById(R.id.rootView);
        // 主输入框
        inputEditText = rootView == null ? null : rootView.findViewById(R.id.etMain);
        if (inputEditText != null) {
            // Nested scrolling is turned off on the input so scrolling its own text does not
            // dispatch nested scroll to the outer NestedScrollView.
            inputEditText.setNestedScrollingEnabled(false);
        }
        // logo
        logoImage = rootView.findViewById(R.id.ivLogo);
        // 上传文件
        uploadImage = rootView.findViewById(R.id.ivUploadFile);
        // 发送
        sendImage = rootView.findViewById(R.id.ivSendMsg);
        // Sets the send button's initial look before any text change has fired.
        updateSendButton();

        if (inputEditText != null) {
            // Registered once; onTextChanged routes typed or deleted text to the span handlers,
            // and afterTextChanged keeps spanRanges, scrolling and the send button current.
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 插入字符
                    if (count > 0 && before == 0) {
                        if (!ignoreTextChanges) {
                            // The text s already holds the insertion, so start to start+count is
                            // exactly what was typed or pasted, while spanRanges still holds the
                            // positions from before it.
                            String inserted = (s == null) ? null : s.subSequence(start, start + count).toString();
                            if (inserted == null) {
                                return;
                            }
                            replaceSpanText(start, inserted);
                        }
                    }
                    // 删除字符，跳过整个 Span 区间
                    else if (count == 0 && before > 0) {
                        if (!ignoreTextChanges) {
                            // Here the text has already lost the deleted characters but spanRanges
                            // still has pre-deletion positions; handleTextDeletion relies on that
                            // mix to work out what of a span remains.
                            handleTextDeletion(start, before);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 刷新 spanRanges 列表
                    refreshSpanRanges();

                    Integer currentLine = inputEditText == null ? null : inputEditText.getLineCount();

                    //处理滚动到最新文本
                    if (currentLine == null || currentLine != lineCount) {
                        if (!richTextPending) {
                            scheduleScrollToBottom();
                        } else {
                            richTextPending = false;
                        }
                        lineCount = currentLine == null ? 1 : currentLine;
                    }

                    // 刷新发送按钮状态
                    updateSendButton();
                }
            });
        }

        if (inputEditText != null) {
            // While the input's text can scroll, the parent is told not to intercept, so vertical
            // drags move the text inside the input instead of the page.
            inputEditText.setOnTouchListener((v, event) -> {
                if (isTextScrollable(inputEditText)) {
                    if (v != null) {
                        ViewParent parent = v.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // ACTION_MASK strips the pointer index bits, so an up event is recognised for
                    // any pointer; on lift the parent may intercept touches again.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // 抬起时恢复父控件的事件拦截
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText itself, so cursor placement and
                // its own text scrolling still work.
                return false;
            });
        }

        // 返回按钮
        backImage = rootView.findViewById(R.id.ivBack);
        // 顶部布局
        topLayout = rootView.findViewById(R.id.llTop);

        // 在回调完成后恢复忽略标记
        ignoreTextChanges = false;

        // Runs only after topLayout and logoImage have both been found, since it reads and
        // rewrites their layout params.
        adjustTopLayout();

        // initViews reads the presenter's function and file lists, so both adapters are built over
        // them here.
        initViews(rootView);

        // Click handlers are set last; backImage is found just above, and setClickListeners skips
        // any view that is null.
        setClickListeners();

        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param rootView 父布局
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initViews(View rootView) {
        functionListView = rootView == null ? null : rootView.findViewById(R.id.functionList);
        if(functionListView != null) {
            // Two columns, with GridSpacingItemDecoration spacing the cells by 8 dp converted to
            // pixels.
            functionListView.setLayoutManager(new GridLayoutManager(getCurrentContext(), 2));
        }
        if (functionListView != null) {
            functionListView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(getCurrentContext(), 8), false, false));
        }
        DocumentPresenter presenter = getPresenter();
        // The adapter receives the presenter's function list, or null without a presenter;
        // notifyFunctionAdapterChanged redraws it after that list changes.
        functionAdapter = new DocumentFunctionAdapter(presenter == null ? null : presenter.getFunctionList());
        // Tapping a function parses its content with RichTextParser into items, turns them into a
        // styled SpannableStringBuilder and replaces the whole input with it, discarding what the
        // user had typed.
        functionAdapter.p0((adapter, view, position) -> {

            if(adapter instanceof DocumentFunctionAdapter) {
                DocumentFunctionAdapter documentRegisterAdapter = (DocumentFunctionAdapter) adapter;
                DocumentFunctionData data = documentRegisterAdapter.getData().get(position);
                if(data != null && data.getContent() != null) {
                    ArrayList<RichTextItem> richList = RichTextParser.parse(data.getContent());
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    appendRichText(stringBuilder, richList);
                    // Clearing before setText matters: if the input was empty, setText reaches
                    // onTextChanged as a pure insertion and calls replaceSpanText, which must find
                    // no stale range to replace; afterTextChanged then records the new template's
                    // spans.
                    spanRanges.clear(); // 清空之前的记录
                    // Tells afterTextChanged to skip the scroll-to-bottom for the line change this
                    // insertion causes.
                    richTextPending = true;
                    if (inputEditText != null) {
                        inputEditText.setText(stringBuilder);
                    }
                }
            }
        });
        if(functionListView != null) {
            functionListView.setAdapter(functionAdapter);
        }
        fileListView = rootView == null ? null : rootView.findViewById(R.id.fileList);
        DocumentPresenter presenter1 = getPresenter();
        // Previews the presenter's file list, or null without a presenter, in a horizontal row.
        filePreviewAdapter = new FilePreviewAdapter(presenter1 != null ? presenter1.getFileList() : null, 0);
        if(fileListView != null) {
            fileListView.setLayoutManager(new LinearLayoutManager(getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        if(fileListView != null) {
            fileListView.setAdapter(filePreviewAdapter);
        }
        if(filePreviewAdapter != null) {
            // Only taps on a delete icon act; the file is removed from the presenter's list by
            // equality, the row is hidden once the list is empty, and every preview is redrawn.
            filePreviewAdapter.setOnChildClickListener((view, hxFile) -> {
                int i = view.getId();
                if (i == R.id.ivDeleteFile || i == R.id.ivDeletePic) {
                    DocumentPresenter presenter2 = getPresenter();
                    if (presenter2 != null) {
                        List<HxFile> listFiles = presenter2.getFileList();
                        if (listFiles != null) {
                            listFiles.remove(hxFile);
                        }
                    }
                    // Size is read again after the removal; a missing presenter or list counts as
                    // empty, which also hides the row.
                    int size;
                    DocumentPresenter presenter3 = getPresenter();
                    if (presenter3 != null) {
                        List<HxFile> listFiles = presenter3.getFileList();
                        size = listFiles == null ? 0 : listFiles.size();
                    } else {
                        size = 0;
                    }

                    if (size == 0 && fileListView != null) {
                        fileListView.setVisibility(View.GONE);
                    }
                    filePreviewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 设置点击监听事件
     */
    private void setClickListeners() {
        if (backImage != null) {
            // Back closes the whole host activity, not just this fragment.
            backImage.setOnClickListener(view -> {
                Activity activity = getActivity();
                if(activity != null) {
                    activity.finish();
                }
            });
        }
        if(uploadImage != null) {
            // ClickUtils.setOnClick takes a Kotlin function, so each handler returns
            // Unit.INSTANCE.
            ClickUtils.setOnClick(uploadImage, it -> {
                openFileChooser();
                return Unit.INSTANCE;
            });
        }
        if(sendImage != null) {
            ClickUtils.setOnClick(sendImage, it -> {
                sendMessage();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * 上传文件按钮点击事件
     */
    private void openFileChooser() {
        // At most five attachments are allowed; the count is read once here and reused later by
        // the multi-file callback.
        int size;
        DocumentPresenter presenter = getPresenter();
        if (presenter != null) {
            List<HxFile> listFiles = presenter.getFileList();
            size = listFiles == null ? 0 : listFiles.size();
        } else {
            size = 0;
        }
        // With exactly five files attached the dialog is not opened.
        if (size == 5) {
            return;
        }
        // The first callback takes one file from the image sources or the document picker and
        // appends it; the second takes a list from the file parser.
        showFileSourceDialog(file -> {
            DocumentPresenter presenter1 = getPresenter();
            if (presenter1 != null) {
                List<HxFile> listFiles = presenter1.getFileList();
                if (listFiles != null) {
                    listFiles.add(file);
                }
            }
            showFileList();
            return Unit.INSTANCE;
        }, files -> {
            // Only the free slots are filled: with 3 files attached and 4 picked, test is 2 and
            // subList(0, 2) adds the first two; when the picked list fits, it is added whole.
            int test = 5 - size;
            if (files.size() > test) {
                List<HxFile> list = files.subList(0, test);
                DocumentPresenter presenter1 = getPresenter();
                if (presenter1 != null) {
                    List<HxFile> listFiles = presenter1.getFileList();
                    if (listFiles != null) {
                        listFiles.addAll(list);
                    }
                }

            } else {
                DocumentPresenter presenter1 = getPresenter();
                if (presenter1 != null) {
                    List<HxFile> listFiles = presenter1.getFileList();
                    if (listFiles != null) {
                        listFiles.addAll(files);
                    }
                }
            }
            // Both callbacks end by revealing the row, redrawing it and scrolling to the newest
            // file.
            showFileList();
            return Unit.INSTANCE;
        });
    }

    /**
     * 判断 EditText 的文本是否可滚动
     * @param editText 目标 EditText
     * @return true 表示文本超出 EditText 的可见区域，可滚动
     */
    private boolean isTextScrollable(AppCompatEditText editText) {
        // A missing input is reported as not scrollable.
        if(editText  == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        // 获取文本总高度
        int lineHeight = editText.getLayout().getHeight();
        // 获取可见区域高度
        int visibleHeight = editText.getHeight();
        // 计算内边距（上下边距之和）
        int padding = editText.getPaddingTop() + editText.getPaddingBottom();
        // 判断文本是否可滚动
        return lineHeight - visibleHeight > 0 && (scrollY < lineHeight - visibleHeight - padding || scrollY > padding);
    }

    /**
     * 媒体数据清空
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clearFileList() {
        // With no files attached nothing happens, and the row keeps its current visibility.
        int size;
        DocumentPresenter presenter = getPresenter();
        if (presenter != null) {
            List<HxFile> listFiles = presenter.getFileList();
            size = listFiles == null ? 0 : listFiles.size();
        } else {
            size = 0;
        }
        if (size > 0) {
            DocumentPresenter presenter1 = getPresenter();
            if (presenter1 != null) {
                List<HxFile> listFiles = presenter1.getFileList();
                if (listFiles != null) {
                    // The list is cleared in place; the preview adapter is then redrawn and the
                    // row hidden.
                    listFiles.clear();
                }
            }
            if (filePreviewAdapter != null) {
                filePreviewAdapter.notifyDataSetChanged();
            }
            if (fileListView != null) {
                fileListView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 选择文件
     *
     * @param callback 回调
     */
    private void pickDocumentFile(Function1<? super HxFile, Unit> callback) {
        // FilePicker needs the DoucumentActivity host; under any other activity, or when detached,
        // no picker opens and the callback never runs.
        Activity activity = getActivity();
        DoucumentActivity chatActivity = activity instanceof DoucumentActivity ? (DoucumentActivity) activity : null;
        if(chatActivity != null) {
            FilePicker.INSTANCE.pickDocument(chatActivity, (file, ok) -> {
                // The callback gets the file only when the picker reports success with a non-null
                // file.
                if (file != null && ok) {
                    if (callback != null) {
                        callback.invoke(file);
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * 请求图片列表
     *
     * @param method   请求类型
     * @param callBack 回调
     */
    private void requestFilesFromSource(int method, Function1<? super HxFile, Unit> callBack) {
        // Asks FileLoader for files from the given source; the second lambda shows the loading
        // indicator and the first hides it once a result arrives.
        FileLoader.requestFiles$default(FileLoader.INSTANCE, method, 0, (hxFiles, isAllImages) -> {
            // Only a non-empty result made up entirely of images is accepted, and only its first
            // file is passed on; otherwise the callback is skipped, but loading is still hidden.
            if (hxFiles != null && !hxFiles.isEmpty() && isAllImages) {
                if (callBack != null) {
                    callBack.invoke(kotlin.collections.CollectionsKt.first(hxFiles));
                }
            }
            showLoading(false);
            return Unit.INSTANCE;
        }, () -> {
            showLoading(true);
            return Unit.INSTANCE;
        }, 2, null);
    }

    /**
     * 显示文件或图片选择
     */
    private void showFileSourceDialog(Function1<? super HxFile, Unit> callBack, Function1<? super List<HxFile>, Unit> fileCallBc) {
        // Dialog choices 1 and 2 go to FileLoader with sources 0 and 1, choice 3 to FileParser's
        // file selection, and choice 4 to the document picker; any other value does nothing.
        SelectFileOrPicDialog selectFileOrPicDialog = SelectFileOrPicDialog.Companion.newInstance(null);
        selectFileOrPicDialog.setOnSelectListener(it -> {
            switch (it) {
                case 1:
                    requestFilesFromSource(0, callBack);
                    break;
                case 2:
                    requestFilesFromSource(1, callBack);
                    break;
                case 3:
                    FileParser.selectFile$default(FileParser.INSTANCE, null, null, extMsg -> {
                        // FileParser reports a message string; an empty one, or one that parses to
                        // no files, ends without calling fileCallBc.
                        if (!DrawableUtils.isNotEmpty(extMsg)) {
                            return Unit.INSTANCE;
                        }
                        List<HxFile> files = FileParser.INSTANCE.parseFiles(extMsg);
                        if (files == null || files.isEmpty()) {
                            return Unit.INSTANCE;
                        }
                        if (fileCallBc != null) {
                            fileCallBc.invoke(files);
                        }
                        return Unit.INSTANCE;
                    }, 2, null);
                    break;
                case 4:
                    pickDocumentFile(callBack);
                    break;
            }
            return Unit.INSTANCE;
        });
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        selectFileOrPicDialog.show(childFragmentManager, "SelectWxFileDialog");
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        ClipboardHelper.handle(inputEditText);
        // Blank content, meaning empty or whitespace only, sends nothing and leaves the
        // attachments in place.
        String content = String.valueOf(inputEditText  == null ? null : inputEditText.getText());
        if (StringsKt.isBlank(content)) {
            return;
        }
        List<HxFile> fileJson;
        DocumentPresenter presenter = getPresenter();
        fileJson = presenter == null ? null : presenter.getFileList();
        // The typed text goes as the title, the attachments as the list, and the str_doc_drafting
        // string as the extra text.
        sendToChat(content, fileJson, getString(R.string.str_doc_drafting));
        if(inputEditText != null) {
            // Clearing the input fires the TextWatcher, which empties spanRanges and turns the
            // send button back to its disabled look.
            inputEditText.setText("");
        }
    }

    /**
     * 发送消息到聊天界面
     * @param title 输入的消息文本
     * @param list 附件
     * @param content 附加文案
     */
    private void sendToChat(String title, List<HxFile> list, String content) {
        // The params JSON names the SendMessage method and carries the title, files and content;
        // it is sent from the host activity.
        String methodChat = "SendMessage";
        ChatSender sender = ChatSender.INSTANCE;
        String paramsJson = ChatSender.buildParams$default(sender, methodChat, title, list, content, null, 16, null);

        sender.send(this.getActivity(), null, paramsJson);
        // paramsJson is already a finished string built from list, so clearing the attachments
        // afterwards does not change what was sent.
        clearFileList();
    }

    /**
     * 显示文件或图片列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showFileList() {
        if (fileListView != null) {
            fileListView.setVisibility(View.VISIBLE);
        }
        if (filePreviewAdapter != null) {
            filePreviewAdapter.notifyDataSetChanged();
        }
        DocumentPresenter presenter = getPresenter();
        if (presenter != null) {
            List<HxFile> list = presenter.getFileList();
            if (list != null) {
                if (list.size() > 0) {
                    // After 500 ms the row smooth-scrolls to the last file, but only if it can
                    // still scroll right, giving the notified adapter time to lay out its new
                    // items first.
                    DelayedRunner.postDelayed(() -> {
                        if (fileListView != null && fileListView.canScrollHorizontally(1)) {
                            fileListView.smoothScrollToPosition(list.size() - 1);
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * 调整顶部高度
     */
    private void adjustTopLayout() {
        // 动态获取状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getCurrentContext());
        // The top bar grows by the status bar height: with a 24 px status bar and 50 dp at density
        // 3 (150 px), its height becomes 174 px, and a top padding of 24 px keeps its content
        // below the status bar.
        ViewGroup.LayoutParams layoutParams = topLayout  == null ? null : topLayout.getLayoutParams();
        FrameLayout.LayoutParams frameLayoutParams = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
        // The height is changed only when the bar's params are FrameLayout params; the padding is
        // applied in any case.
        if(frameLayoutParams  != null) {
            frameLayoutParams.height = statusBarHeight + DensityUtil.dp2px(getCurrentContext(), 50);    // 状态栏高度 + 原有高度
        }
        // 设置顶部布局的 padding
        if(topLayout != null) {
            topLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        if (frameLayoutParams != null && topLayout != null) {
            topLayout.setLayoutParams(frameLayoutParams);
        }
        ViewGroup.LayoutParams params = logoImage  == null ? null : logoImage.getLayoutParams();
        ConstraintLayout.LayoutParams marginLayoutParams = params instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) params : null;
        if(marginLayoutParams  != null) {
            // The logo's top margin is the status bar height plus 110 dp, keeping the same gap
            // below the bar on any device; it is applied only under ConstraintLayout params.
            marginLayoutParams.setMargins(0, statusBarHeight + DensityUtil.dp2px(getCurrentContext(), 110), 0, 0);
        }

        if (marginLayoutParams != null && logoImage != null) {
            logoImage.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 删除区间落在 Span 内时，连同该 Span 的剩余部分一起删除
     * @param start 开始
     * @param count 数量
     */
    private void handleTextDeletion(int start, int count) {
        boolean passStart = false;
        boolean passClick = false;
        int end = start + count;
        int s = 0, ee = 0;
        // 遍历所有Span范围,判断删除区间与Span的关系
        for (Pair<Integer, Integer> range : spanRanges) {
            if (range.getFirst() < start && range.getSecond() > start) {
                // 删除区间的起始位置在Span范围内
                passStart = true;
                s = range.getFirst();
            }
            if (range.getFirst() < end && range.getSecond() >= end) {
                // 删除区间的结束位置在Span范围内
                passClick = true;
                ee = range.getSecond();
            }
        }
        // 若删除区间与Span有交集,按区间逐一删除,避免Span断裂
        if (passStart && passClick) {
            int s_ = ee - end;
            // 删除 Span 的剩余部分
            ignoreTextChanges = true;
            if (start + s_ >= s) {
                if(inputEditText != null) {
                    Editable editable = inputEditText.getText();
                    if(editable != null) {
                        editable.delete(s, start + s_);
                    }
                }
            }
            ignoreTextChanges = false;
        } else if (passStart) {
            // 删除 Span 的剩余部分
            ignoreTextChanges = true;
            // When only the start is inside, e.g. span (2,8) with 5 to 10 deleted, the span's text
            // before the cut, 2 to 5, is removed.
            if (start >= s) {
                if(inputEditText != null) {
                    Editable editable = inputEditText.getText();
                    if(editable != null) {
                        editable.delete(s, start);
                    }
                }
            }
            ignoreTextChanges = false;
        } else if (passClick) {
            // When only the end is inside, e.g. span (2,8) with 0 to 4 deleted: ee=8 and s_=4, and
            // since the span's surviving part has shifted to 0 to 4, delete(0,4) removes it.
            int s_ = ee - end;
            // 删除 Span 的剩余部分
            ignoreTextChanges = true;
            if (start + s_ >= start) {
                if(inputEditText != null) {
                    Editable editable = inputEditText.getText();
                    if(editable != null) {
                        editable.delete(start, start + s_);
                    }
                }
            }
            ignoreTextChanges = false;
        }
    }

    /**
     * 将富文本列表追加到文本中
     * @param stringBuilder 文本
     * @param richList 富文本
     */
    private boolean appendRichText(SpannableStringBuilder stringBuilder, List<RichTextItem> richList) {
        // Returns false only for a null builder; items that are null or have empty text are
        // skipped and add nothing.
        if (stringBuilder == null) {
            return false;
        }
        int size = richList.size();
        for (int i = 0; i < size; i++) {
            RichTextItem item = richList.get(i);
            if (item != null && !TextUtils.isEmpty(item.text)) {
                stringBuilder.append(item.text);
                // 如果有字体颜色，则设置字体前景色
                if (!TextUtils.isEmpty(item.textColor)) {
                    // The item's just-appended text runs from the builder length minus its own
                    // length to the builder length; Color.parseColor throws
                    // IllegalArgumentException for a color string it cannot parse.
                    stringBuilder.setSpan(
                            new ForegroundColorSpan(Color.parseColor(item.textColor)),
                            stringBuilder.length() - item.text.length(),
                            stringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }

                // 如果有背景色，则逐个字符设置背景色
                if (!TextUtils.isEmpty(item.bgColor)) {
                    // Each character gets its own RoundBackgroundSpan, flagged as first or last of
                    // the item, and drawn in the item's text color, else the input's current
                    // color, else black, with 5 dp and 5f passed as its last arguments.
                    for (int j = 0; j < item.text.length(); j++) {
                        boolean isVv = j == 0;
                        boolean isEnd = j == item.text.length() - 1;
                        stringBuilder.setSpan(
                                new RoundBackgroundSpan(Color.parseColor(item.bgColor), !TextUtils.isEmpty(item.textColor) ? Color.parseColor(item.textColor) : (inputEditText != null ? inputEditText.getCurrentTextColor() : Color.BLACK), isVv, isEnd, DensityUtil.dp2px(getContext(), 5), 5f),
                                stringBuilder.length() - item.text.length() + j,
                                stringBuilder.length() - item.text.length() + j + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }
            }
        }
        return true;
    }

    /**
     * 删除指定范围内可能存在的 ForegroundColorSpan 或 other Span
     *
     * @param range 指定区间
     */
    private void removeSpansInRange(Pair<Integer, Integer> range, String str) {
        // range holds pre-insertion positions, so the span area plus the inserted text ends at
        // range.getSecond() plus the length of str; for range (2,8) and one typed character, spans
        // in 2 to 9 are collected.
        int length = 0;
        if(inputEditText != null) {
            Editable editable = inputEditText.getText();
            if(editable != null) {
                length = editable.length();
            }
        }
        // Nothing is removed when the text is shorter than that end.
        if (length >= range.getSecond() + str.length()) {
            ReplacementSpan[] spans = null;
            if(inputEditText != null) {
                Editable editable = inputEditText.getText();
                if(editable != null) {
                    spans = editable.getSpans(
                            range.getFirst(),
                            range.getSecond() + str.length(),
                            ReplacementSpan.class);
                }
            }
            if (spans != null) {
                for (ReplacementSpan span : spans) {
                    if(inputEditText != null) {
                        Editable editable = inputEditText.getText();
                        if(editable != null) {
                            // Every ReplacementSpan found is removed, then every
                            // ForegroundColorSpan, so the replacing text is not drawn with the
                            // template's styling.
                            editable.removeSpan(span);
                        }
                    }
                }
            }
            ForegroundColorSpan[] spans1 = null;
            if(inputEditText != null) {
                Editable editable = inputEditText.getText();
                if(editable != null) {
                    spans1 = editable.getSpans(
                            range.getFirst(),
                            range.getSecond() + str.length(),
                            ForegroundColorSpan.class);
                }
            }
            if (spans1 != null) {
                for (ForegroundColorSpan span : spans1) {
                    if(inputEditText != null) {
                        Editable editable = inputEditText.getText();
                        if(editable != null) {
                            editable.removeSpan(span);
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新文本中所有的 ForegroundColorSpan 范围
     */
    private void refreshSpanRanges() {
        // Only ForegroundColorSpan is recorded, so only template parts that had a text color act
        // as units for typing and deletion; background-only parts are edited one character at a
        // time.
        spanRanges.clear();
        Editable editable = inputEditText == null ? null : inputEditText.getText();
        // Editable extends Spanned, so this check fails only when there is no text.
        if (editable instanceof Spanned) {
            Spanned spanned = (Spanned) editable;
            int lengthVv = spanned.length();
            for (ForegroundColorSpan span : spanned.getSpans(0, lengthVv, ForegroundColorSpan.class)) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                spanRanges.add(new Pair<>(start, end));
            }
        }
    }

    /**
     * 替换文本
     *
     * @param start 开始
     * @param str   标题
     */
    private void replaceSpanText(int start, String str) {
        // Typing anywhere in a span, its edges included, replaces the whole span with the typed
        // text: for range (2,8) and 'x' typed at 5, positions 2 to 9 are replaced by 'x' and the
        // cursor goes to 3.
        for (Pair<Integer, Integer> range : spanRanges) {
            if (range.getFirst() <= start && range.getSecond() >= start) {
                // 开启忽略标记，防止嵌套触发 onTextChanged
                ignoreTextChanges = true;
                // 先删除指定范围内可能存在的 ForegroundColorSpan 或其他 Span
                removeSpansInRange(range, str);
                // 将输入的新字符插入进去
                if(inputEditText != null) {
                    Editable editable = inputEditText.getText();
                    if(editable != null) {
                        editable.replace(
                                range.getFirst(),
                                range.getSecond() + str.length(),
                                str);
                    }
                }

                if(inputEditText != null) {
                    inputEditText.setSelection(range.getFirst() + str.length());
                }
                // 恢复监听
                ignoreTextChanges = false;
                // The break must come right after the replace: that replace re-enters
                // afterTextChanged, which clears and refills spanRanges while this loop is still
                // iterating over it.
                break;
            }
        }
    }

    /**
     * 延迟滚动到底部
     */
    private void scheduleScrollToBottom() {
        // Runs 100 ms later and only when the outer view can still scroll down; it then
        // smooth-scrolls to a y equal to the view's bottom coordinate.
        DelayedRunner.postDelayed(() -> {
            boolean canScrollVertically = scrollRoot != null && scrollRoot.canScrollVertically(1);
            if (canScrollVertically) {
                if (scrollRoot != null) {
                    scrollRoot.smoothScrollTo(0, scrollRoot == null ? 0 : scrollRoot.getBottom());
                }
            }
        }, 100L);
    }

    /**
     * 适配器数据更新
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyFunctionAdapterChanged() {
        // Redraws every cell of the function grid; does nothing before initViews has created the
        // adapter.
        if(functionAdapter!=null){
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送按钮状态更新
     */
    private void updateSendButton() {
        // A non-empty input enables the button with the active background; empty text disables it
        // with the inactive one.
        if(DrawableUtils.isNotEmpty(String.valueOf(inputEditText == null ? null : inputEditText.getText()))) {
            if(sendImage != null) {
                sendImage.setEnabled(true);
            }
            if(sendImage != null) {
                sendImage.setBackgroundResource(R.drawable.bg_ic_send);
            }
         } else {
            if(sendImage != null) {
                sendImage.setEnabled(false);
            }
            if(sendImage != null) {
                sendImage.setBackgroundResource(R.drawable.ic_unsend);
            }
        }
    }
}
