/*
 * Manages the paged chat history list for the history fragment, along with delete, rename and pin
 * actions on its items. loadHistory keeps a page counter: a refresh resets it to 1 and replaces
 * the list, a load-more increments it and appends, and a failed load-more steps it back so the
 * same page is requested again. Every load outcome reaches the view through onLoadFinished with a
 * success flag and a has-more flag. Delete and rename address items by position in histories, so
 * the view's positions must match its current contents.
 */
package com.evtanix.legaladvice.conversation.presenter;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.data.AllChatHistoryData;
import com.evtanix.legaladvice.chat.data.ChatHistoryData;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.view.fragment.history.HistoryFragment;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class HistoryPresenter extends BasePresenter<HistoryFragment> {

    private final List<ChatHistoryData> histories = new ArrayList<>();
    /**
     * Number of the most recently requested page, starting at 1.
     */
    private int page = 1;

    public final List<ChatHistoryData> getHistories() {
        return this.histories;
    }

    public final void loadHistory(boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }

        // The page value is sent when the request is made, while the decrements in the failure
        // paths act on the field as it stands when the response arrives.
        LegalApi.getInstance().queryDialogueHistory(page, new com.evtanix.legaladvice.callback.DataCallback<AllChatHistoryData>() {
            @Override
            protected void onData(JSONObject requestJson, AllChatHistoryData data) {
                if (!isViewAttached()) {
                    return;
                }

                // processed stays null unless a non-null list reached an attached view; every
                // other outcome, including a null view, falls through to the failure branch below.
                Unit processed = null;
                if (data != null) {
                    List<ChatHistoryData> list = data.getList();
                    if (list != null) {
                        if (!list.isEmpty()) {
                            if (refresh) {
                                getHistories().clear();
                            }
                            getHistories().addAll(list);
                            HistoryFragment view = getView();
                            if (view != null) {
                                // A page counts as full at 20 items. For example, 20 items report
                                // more data even if the next page turns out empty, while 19 report
                                // none.
                                boolean hasMore = list.size() >= 20;
                                view.onLoadFinished(refresh, true, hasMore);
                                processed = Unit.INSTANCE;
                            }
                        } else if (getView() != null) {
                            if (refresh) {
                                getHistories().clear();
                            }
                            getView().onLoadFinished(refresh, true, false);
                            processed = Unit.INSTANCE;
                        }
                    }
                }

                // On load-more the counter is stepped back. For example, a failed page 3 returns
                // it to 2, so the next load-more asks for page 3 again.
                if (processed == null) {
                    if (!refresh) {
                        page--;
                    }
                    ToastUtils.show("获取失败，请稍后重试");
                    if (getView() != null) {
                        getView().onLoadFinished(refresh, false, false);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                super.onFailure(code, errMsg);
                if (isViewAttached()) {
                    if (!refresh) {
                        page--;
                    }
                    ToastUtils.show("获取失败，请稍后重试");
                    if (getView() != null) {
                        getView().onLoadFinished(refresh, false, false);
                    }
                }
            }
        });
    }

    /**
     * position must be a valid index into histories. The item is removed locally straight after
     * the delete request is sent, without waiting for a result, because no callback is passed.
     */
    public final void deleteHistory(final int position) {
        ChatHistoryData history = histories.get(position);
        if (history != null) {
            LegalApi.getInstance().deleteDialogue(history.getDialogue_id(), null);
            ChatHistoryData removed = getHistories().remove(position);
        }
    }

    /**
     * Out-of-range positions are ignored, and the new title is applied locally only after the
     * server confirms the update.
     */
    public final void renameHistory(final int position, final String newName) {
        if (position < 0 || position >= histories.size()) {
            return;
        }
        ChatHistoryData history = histories.get(position);
        if (history != null) {
            LegalApi.getInstance().updateDialogue(history.getDialogue_id(), newName, new com.evtanix.legaladvice.callback.DataCallback<JSONObject>() {
                @Override
                protected void onData(JSONObject requestJson, JSONObject data) {
                    if (!isViewAttached()) {
                        return;
                    }

                    // Looks up the renamed item's current position, since the list may have
                    // changed while the request was pending.
                    int index = getHistories().indexOf(history);
                    // indexOf compares with equals; if the item was removed in the meantime, the
                    // index is -1 and neither the data nor the view changes.
                    if (index >= 0) {
                        ChatHistoryData item = getHistories().get(index);
                        if (item != null) {
                            item.setDialogue_title(newName);
                        }
                        if (getView() != null) {
                            getView().notifyItemUpdated(index);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    super.onFailure(code, errMsg);
                    if (isViewAttached()) {
                        // The server's message is shown when present; otherwise a fixed
                        // rename-failure text is shown.
                        ToastUtils.show(errMsg == null ? "重命名失败，请稍后重试" : errMsg);
                    }
                }
            });
        }
    }

    /**
     * Sends a pinDialogueTop request for the conversation and, on success, asks the view to start
     * a refresh so the list is reloaded. A null or empty userId or conversationId returns without
     * sending anything.
     */
    public final void saveChatRecord(String userId, String conversationId) {
        boolean empty1 = userId == null || userId.length() == 0;
        if (empty1) {
            return;
        }
        boolean empty2 = conversationId == null || conversationId.length() == 0;
        if (empty2) {
            return;
        }

        LegalApi.getInstance().pinDialogueTop(userId, conversationId, new com.evtanix.legaladvice.callback.DataCallback<JSONObject>() {
            @Override
            protected void onData(JSONObject requestJson, JSONObject data) {
                if (!isViewAttached()) {
                    return;
                }
                if (getView() != null) {
                    getView().startRefresh();
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                super.onFailure(code, errMsg);
                if (isViewAttached()) {
                    ToastUtils.show(errMsg == null ? "操作失败，请稍后重试" : errMsg);
                }
            }
        });
    }
}
