/*
 * Turns chat Message records into a list of BaseChatData items and inserts time-divider tips
 * between those items. convertMessages walks the messages in order and branches on message_type,
 * and on message_sub_type for CARD. Each branch parses message_content as JSON into its own
 * payload class and wraps it in an item tagged with an integer type code. Unknown types become a
 * default item carrying a localized notice. addTimeTips is a separate pass over items that are
 * already converted: it inserts a ChatTipsData before an item whose send time is too far from the
 * one before it, optionally starting from the last item of an earlier batch.
 * convertMessagesWithDefaults fills omitted arguments from a bit mask before delegating, and
 * getTextIconCode derives a short code from a sent text item.
 */
package com.evtanix.legaladvice.chat.convert;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardDocDraftAllContent;
import com.evtanix.legaladvice.chat.data.CardDocDraftUpContent;
import com.evtanix.legaladvice.chat.data.CardEnterpriseReportMsg;
import com.evtanix.legaladvice.chat.data.CardFileInitListMessage;
import com.evtanix.legaladvice.chat.data.CardFileModificationMessage;
import com.evtanix.legaladvice.chat.data.CardFileModificationsMessages;
import com.evtanix.legaladvice.chat.data.CardLawListMessage;
import com.evtanix.legaladvice.chat.data.CardLawTabList;
import com.evtanix.legaladvice.chat.data.CardOldSseText;
import com.evtanix.legaladvice.chat.data.CardSseTextAllInfo;
import com.evtanix.legaladvice.chat.data.CardTextWelcomeMessage;
import com.evtanix.legaladvice.chat.data.ChatCardCaseData;
import com.evtanix.legaladvice.chat.data.ChatCardFileEditData;
import com.evtanix.legaladvice.chat.data.ChatCardFileEditSendData;
import com.evtanix.legaladvice.chat.data.ChatCardFileInitData;
import com.evtanix.legaladvice.chat.data.ChatCardLawAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawCaseAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawRuleData;
import com.evtanix.legaladvice.chat.data.ChatCardLawStudyData;
import com.evtanix.legaladvice.chat.data.ChatCardLawTabListData;
import com.evtanix.legaladvice.chat.data.ChatCardLawTitleListData;
import com.evtanix.legaladvice.chat.data.ChatCardWelcomeData;
import com.evtanix.legaladvice.chat.data.ChatDefalutData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftUpData;
import com.evtanix.legaladvice.chat.data.ChatEnterpriseReportData;
import com.evtanix.legaladvice.chat.data.ChatLeftFileData;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatLeftTextData;
import com.evtanix.legaladvice.chat.data.ChatLeftUpVipData;
import com.evtanix.legaladvice.chat.data.ChatLeftUrlData;
import com.evtanix.legaladvice.chat.data.ChatOldLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatPictureData;
import com.evtanix.legaladvice.chat.data.ChatRightFileData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.ChatRightUrlData;
import com.evtanix.legaladvice.chat.data.ChatTipsData;
import com.evtanix.legaladvice.chat.data.ChatTitleWithTextData;
import com.evtanix.legaladvice.chat.data.MaskUpVipTitlePicContent;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseAllInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyAllInfo;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.chat.data.MsgFileContent;
import com.evtanix.legaladvice.chat.data.MsgPicContent;
import com.evtanix.legaladvice.chat.data.MsgTextWithFileContent;
import com.evtanix.legaladvice.chat.data.MsgTextWithTitleContent;
import com.evtanix.legaladvice.chat.data.PopouUpVipMsg;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.DateUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.widget.web.OpenFileDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Holds no fields besides the singleton; each method works only from its arguments and the helpers
 * reached through that singleton.
 */
public final class ChatMessageConverter {
    /**
     * Single shared instance; addTimeTips calls its helpers through this field rather than through
     * this, which is the same object because the constructor is private.
     */
    public static final ChatMessageConverter instance = new ChatMessageConverter();

    /**
     * Private so that instance is the only object of this class.
     */
    private ChatMessageConverter() {

    }

    // Applies the default arguments selected by the bit mask
    public static List<BaseChatData> convertMessagesWithDefaults(ChatMessageConverter converter, List<Message> list, boolean showRegenerate, boolean needShowAnim, boolean isHistory, int loadType, Function1<? super Message, Unit> onMessage, Function4<? super String, ? super String, ? super String, ? super String, Unit> onPopup, int mask, Object marker) {
        // Bit 0x2 forces showRegenerate to true, 0x4 forces needShowAnim to false, 0x8 forces
        // isHistory to false, and 0x20 and 0x40 drop the onMessage and onPopup callbacks; loadType
        // always passes through as given. Example: mask 0x24 with showRegenerate false calls
        // convertMessages(list, false, false, isHistory, loadType, null, onPopup).
        return converter.convertMessages(list, (mask & 2) != 0 ? true : showRegenerate, (mask & 4) != 0 ? false : needShowAnim, (mask & 8) != 0 ? false : isHistory, loadType, (mask & 0x20) != 0 ? null : onMessage, (mask & 0x40) != 0 ? null : onPopup);
    }

    /**
     * Returns a tip whose text is the relative time of sendTime, or null when sendTime is null or
     * zero, so callers can skip the insert on null. The tip uses type code 5, the code
     * isNotTipType treats as a tip, with direction "DEFAULT", the fixed id "-4" and no bottom
     * config.
     */
    private final ChatTipsData createTipsData(Long sendTime) {
        if (sendTime != null && sendTime.longValue() != 0L) {
            String formatRelativeTime = DateUtils.formatRelativeTime(sendTime);
            // A blank formatted string also yields null, so an empty divider is never produced.
            if (!AppUtils2.isBlankString(formatRelativeTime)) {
                return new ChatTipsData(5, "DEFAULT", "-4", null, sendTime, new MsgContent(formatRelativeTime, null, null));
            }
        }
        return null;
    }

    /**
     * True for any item whose type code is not 5. Tips built by createTipsData and TIP messages
     * from convertMessages both use 5, so neither ever gets another tip placed before it.
     */
    private final boolean isNotTipType(BaseChatData baseChatData) {
        return baseChatData.getMessage_type() != 5;
    }

    /**
     * Returns a new list with every item of list in the same order, plus a time tip before each
     * non-tip item whose send time DateUtils.isWithinHalfHour does not pair with the previous
     * time. lastMsg supplies the previous time for the first element. When lastMsg is null, the
     * first non-tip element gets a tip whenever createTipsData can build one. An empty list gives
     * an empty result. Example: items A, B, C, where only B fails the check against A, give A,
     * tip(B), B, C.
     */
    public final List<BaseChatData> addTimeTips(final BaseChatData lastMsg, List<? extends BaseChatData> list) {
        ArrayList arrayList = new ArrayList();
        if (!list.isEmpty()) {
            // Stays null when lastMsg is null, which sends the list to the fallback branch below
            // instead of this loop.
            Unit handled = null;
            if (lastMsg != null) {
                int index = 0;
                int lastIndex = list.size() - 1;
                // Visits indices 0 through lastIndex; the exit test comes after the add so a
                // one-element list still adds its item.
                while (true) {
                    int next = index + 1;
                    ChatTipsData chatTipsData;
                    // The first element has no predecessor inside list, so its time is compared
                    // with lastMsg's time.
                    if (index == 0) {
                        ChatMessageConverter chatMessageConverter = ChatMessageConverter.instance;
                        if (chatMessageConverter.isNotTipType(list.get(index))) {
                            long currentTime = 0;
                            Long lastSendTime = lastMsg.getSend_time();
                            // A missing previous time counts as 0 so the comparison still runs. A
                            // missing current time also becomes 0, but createTipsData then
                            // receives null and no tip is added.
                            if (lastSendTime == null) {
                                lastSendTime = 0L;
                            }
                            long previousTime = lastSendTime.longValue();
                            Long sendTime = list.get(index).getSend_time();
                            if (sendTime != null) {
                                currentTime = sendTime.longValue();
                            }
                            // The assignment inside the condition keeps a null from createTipsData
                            // out of the result when the window check fails.
                            if (!DateUtils.isWithinHalfHour(previousTime, currentTime) && (chatTipsData = chatMessageConverter.createTipsData(list.get(index).getSend_time())) != null) {
                                arrayList.add(chatTipsData);
                            }
                        }
                    } else {
                        // Later elements compare with their neighbour in list. That neighbour may
                        // itself be a tip, since only the current element's type is checked.
                        ChatMessageConverter chatMessageConverter2 = ChatMessageConverter.instance;
                        if (chatMessageConverter2.isNotTipType(list.get(index))) {
                            long currentTime = 0;
                            int previousIndex = index - 1;
                            Long send_time = list.get(previousIndex).getSend_time();
                            if (send_time == null) {
                                send_time = 0L;
                            }
                            long previousTime = send_time.longValue();
                            send_time = list.get(index).getSend_time();
                            if (send_time != null) {
                                currentTime = send_time.longValue();
                            }
                            if (!DateUtils.isWithinHalfHour(previousTime, currentTime) && (chatTipsData = chatMessageConverter2.createTipsData(list.get(index).getSend_time())) != null) {
                                arrayList.add(chatTipsData);
                            }
                        }
                    }
                    // Each original item is added right after its tip, so a tip always sits
                    // directly before the item it dates.
                    arrayList.add(list.get(index));
                    if (next > lastIndex) {
                        break;
                    }
                    index = next;
                }
                handled = Unit.INSTANCE;
            }
            // Without lastMsg the first element has nothing to compare against, so it gets a tip
            // if it is not a tip and has a usable send time.
            if (handled == null) {
                ChatMessageConverter chatMessageConverter3 = ChatMessageConverter.instance;
                BaseChatData baseChatData = list.get(0);
                if (chatMessageConverter3.isNotTipType(baseChatData)) {
                    Long firstSendTime = baseChatData.getSend_time();
                    if (firstSendTime != null) {
                        ChatTipsData chatTipsData2 = chatMessageConverter3.createTipsData(firstSendTime);
                        if (chatTipsData2 != null) {
                            arrayList.add(chatTipsData2);
                        }
                    }
                }
                arrayList.add(list.get(0));
                if (list.size() > 1) {
                    int size = list.size();
                    // Uses the same neighbour comparison as the loop above, starting at the second
                    // element because the first was handled just before.
                    for (int position = 1; position < size; position++) {
                        ChatMessageConverter chatMessageConverter4 = ChatMessageConverter.instance;
                        if (chatMessageConverter4.isNotTipType(list.get(position))) {
                            long currentTime = 0;
                            int previousIndex = position - 1;
                            Long previousSendTime = list.get(previousIndex).getSend_time();
                            if (previousSendTime == null) {
                                previousSendTime = 0L;
                            }
                            long previousTime = previousSendTime.longValue();
                            Long sendTime = list.get(position).getSend_time();
                            if (sendTime != null) {
                                currentTime = sendTime.longValue();
                            }
                            if (!DateUtils.isWithinHalfHour(previousTime, currentTime)) {
                                ChatTipsData chatTipsData3 = chatMessageConverter4.createTipsData(list.get(position).getSend_time());
                                if (chatTipsData3 != null) {
                                    arrayList.add(chatTipsData3);
                                }
                            }
                        }
                        arrayList.add(list.get(position));
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Converts each message in order into zero or more items appended to one result list.
     * onMessage, when given, sees every message before that message is converted. needShowAnim is
     * applied only to sent URL and TEXT items and to CARD sub type 2. isHistory is pushed into
     * parsed card payloads, and loadType only gates the POPUP callback. Every message yields
     * exactly one item except TEXT_WITH_FILES, which yields a text item plus one item per
     * supported file.
     */
    public final List<BaseChatData> convertMessages(List<Message> list, boolean showRegenerate, boolean needShowAnim, boolean isHistory, int loadType, Function1<? super Message, Unit> onMessage, Function4<? super String, ? super String, ? super String, ? super String, Unit> onPopup) {
        ArrayList arrayList = new ArrayList();
        for (Message message : list) {
            if (onMessage != null) {
                onMessage.invoke(message);
            }
            MsgBottomConfig msgBottomConfig;
            // The config returned by the message is passed into most items below, so the flag set
            // here travels with it. When showRegenerate is true the flag is left as received.
            if (showRegenerate) {
                msgBottomConfig = message.getMessage_component();
            } else {
                msgBottomConfig = message.getMessage_component();
                if (msgBottomConfig != null) {
                    msgBottomConfig.setRegenerate_show_flag(Boolean.FALSE);
                }
            }
            BaseChatData chatData;
            String message_type = message.getMessage_type();
            // A missing type is handled like an unknown one
            switch (message_type == null ? "" : message_type) {
                // A popup becomes a left text item whose MsgContent gets the popup title in both
                // of its first two fields, with no bottom config. Each popup getter is
                // null-guarded because the payload is null when content is absent or parses to
                // null.
                case "POPUP": {
                    String message_content = message.getMessage_content();
                    // JSON parsing is skipped for null content, leaving parsed null; every branch
                    // below follows the same pattern and still builds its item.
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, PopouUpVipMsg.class);
                    String message_direction = message.getMessage_direction();
                    String message_id = message.getMessage_id();
                    Long send_time = message.getSend_time();
                    PopouUpVipMsg popupMsg = (PopouUpVipMsg) parsed;
                    String title = popupMsg == null ? null : popupMsg.getTitle();
                    String title2 = popupMsg == null ? null : popupMsg.getTitle();
                    MsgContent msgContent = new MsgContent(title, title2, null);
                    chatData = new ChatLeftTextData(1, message_direction, message_id, null, send_time, msgContent);
                    // The callback fires only for loadType 1 or 3, so other load types build the
                    // item without it. It receives the sub type, then the background image, scene
                    // and type from the payload, each null when the payload is null.
                    if ((loadType == 1 || loadType == 3) && onPopup != null) {
                        onPopup.invoke(message.getMessage_sub_type(), popupMsg == null ? null : popupMsg.getBgImg(), popupMsg == null ? null : popupMsg.getScene(), popupMsg == null ? null : popupMsg.getType());
                    }
                    break;
                }
                // Picture item with code 6. The bottom config is fetched and flagged again here,
                // with the same result as the step before the switch.
                case "IMG": {
                    String message_content = message.getMessage_content();
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgPicContent.class);
                    String message_direction = message.getMessage_direction();
                    String message_id = message.getMessage_id();
                    if (showRegenerate) {
                        msgBottomConfig = message.getMessage_component();
                    } else {
                        msgBottomConfig = message.getMessage_component();
                        if (msgBottomConfig != null) {
                            msgBottomConfig.setRegenerate_show_flag(Boolean.FALSE);
                        }
                    }
                    chatData = new ChatPictureData(6, message_direction, message_id, msgBottomConfig, message.getSend_time(), (MsgPicContent) parsed);
                    break;
                }
                // Incoming tips keep code 5, the same code createTipsData uses, so a later
                // addTimeTips pass treats them as tips.
                case "TIP": {
                    String message_content = message.getMessage_content();
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgContent.class);
                    chatData = new ChatTipsData(5, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (MsgContent) parsed);
                    break;
                }
                case "URL": {
                    String message_content = message.getMessage_content();
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgContent.class);
                    // Direction "SEND" selects the right-side item (code 16), the only side that
                    // takes needShowAnim. Any other direction, including null, becomes the
                    // left-side item (code 17).
                    if (Objects.equals(message.getMessage_direction(), "SEND")) {
                        chatData = new ChatRightUrlData(16, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (MsgContent) parsed);
                        chatData.setNeedShowAnim(needShowAnim);
                    } else {
                        chatData = new ChatLeftUrlData(17, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (MsgContent) parsed);
                    }
                    break;
                }
                case "CARD": {
                    // Card sub types are numeric strings, each mapped to its own payload class and
                    // item code. A sub type not listed, such as "11" or "20", falls to the default
                    // notice item.
                    String message_sub_type = message.getMessage_sub_type();
                    // A missing sub type is handled like an unknown one
                    switch (message_sub_type == null ? "" : message_sub_type) {
                        case "1": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardTextWelcomeMessage.class);
                            chatData = new ChatCardWelcomeData(9, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardTextWelcomeMessage) parsed);
                            break;
                        }
                        case "2": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardFileInitListMessage.class);
                            chatData = new ChatCardFileInitData(10, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardFileInitListMessage) parsed);
                            // Among cards, only sub type 2 takes needShowAnim, and it does so for
                            // either direction.
                            chatData.setNeedShowAnim(needShowAnim);
                            break;
                        }
                        case "3": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardFileModificationsMessages.class);
                            chatData = new ChatCardFileEditSendData(11, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardFileModificationsMessages) parsed);
                            break;
                        }
                        case "4": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardFileModificationMessage.class);
                            chatData = new ChatCardFileEditData(12, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardFileModificationMessage) parsed);
                            break;
                        }
                        case "5": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardLawListMessage.class);
                            chatData = new ChatCardLawTitleListData(13, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardLawListMessage) parsed);
                            break;
                        }
                        case "6": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardLawTabList.class);
                            // Unlike the other cards, setHistory is called here only when
                            // isHistory is true. Otherwise the parsed value is left as it came
                            // from the JSON.
                            if (isHistory && parsed != null) {
                                ((CardLawTabList) parsed).setHistory(true);
                            }
                            chatData = new ChatCardLawTabListData(14, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardLawTabList) parsed);
                            break;
                        }
                        case "7": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardEnterpriseReportMsg.class);
                            chatData = new ChatEnterpriseReportData(15, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardEnterpriseReportMsg) parsed);
                            break;
                        }
                        case "8": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardDocDraftAllContent.class);
                            chatData = new ChatDocDraftData(18, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardDocDraftAllContent) parsed);
                            break;
                        }
                        case "9": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardDocDraftUpContent.class);
                            chatData = new ChatDocDraftUpData(19, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), (CardDocDraftUpContent) parsed);
                            break;
                        }
                        case "10": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardOldSseText.class);
                            CardOldSseText cardOldSseText = (CardOldSseText) parsed;
                            // Sub types 10, 13, 14, 15, 16, 18 and 21 all copy isHistory into
                            // their payload when one parsed, so each payload records which kind of
                            // load produced it.
                            if (cardOldSseText != null) {
                                cardOldSseText.setHistory(isHistory);
                            }
                            // A null payload is still wrapped, as in the other branches, so the
                            // item is created with no data.
                            chatData = new ChatOldLeftSseTextData(27, message.getMessage_direction(), message.getMessage_id(), msgBottomConfig, message.getSend_time(), cardOldSseText);
                            break;
                        }
                        case "13": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgCardCaseInfo.class);
                            MsgCardCaseInfo msgCardCaseInfo = (MsgCardCaseInfo) parsed;
                            if (msgCardCaseInfo != null) {
                                msgCardCaseInfo.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            chatData = new ChatCardCaseData(23, message_direction, message_id, msgBottomConfig, send_time, msgCardCaseInfo);
                            break;
                        }
                        case "14": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgCardLawInfo.class);
                            MsgCardLawInfo msgCardLawInfo = (MsgCardLawInfo) parsed;
                            if (msgCardLawInfo != null) {
                                msgCardLawInfo.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            chatData = new ChatCardLawRuleData(24, message_direction, message_id, msgBottomConfig, send_time, msgCardLawInfo);
                            break;
                        }
                        case "15": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgCardLawSearchInfo.class);
                            MsgCardLawSearchInfo msgCardLawSearchInfo = (MsgCardLawSearchInfo) parsed;
                            if (msgCardLawSearchInfo != null) {
                                msgCardLawSearchInfo.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            chatData = new ChatCardLawAnswerData(25, message_direction, message_id, msgBottomConfig, send_time, msgCardLawSearchInfo);
                            break;
                        }
                        case "16": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgCardLawStudyAllInfo.class);
                            MsgCardLawStudyAllInfo msgCardLawStudyAllInfo = (MsgCardLawStudyAllInfo) parsed;
                            if (msgCardLawStudyAllInfo != null) {
                                msgCardLawStudyAllInfo.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            chatData = new ChatCardLawStudyData(26, message_direction, message_id, msgBottomConfig, send_time, msgCardLawStudyAllInfo);
                            break;
                        }
                        case "18": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, CardSseTextAllInfo.class);
                            CardSseTextAllInfo cardSseTextAllInfo = (CardSseTextAllInfo) parsed;
                            if (cardSseTextAllInfo != null) {
                                cardSseTextAllInfo.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            // Item codes do not follow the sub type numbers: 18 gives 20, 10 gives
                            // 27 and 21 gives 28. Each mapping has to be read from its own branch.
                            chatData = new ChatLeftSseTextData(20, message_direction, message_id, msgBottomConfig, send_time, cardSseTextAllInfo);
                            break;
                        }
                        case "21": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgCardLawCaseAllInfo.class);
                            MsgCardLawCaseAllInfo msgCardLawCaseAllInfo = (MsgCardLawCaseAllInfo) parsed;
                            if (msgCardLawCaseAllInfo != null) {
                                msgCardLawCaseAllInfo.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            chatData = new ChatCardLawCaseAnswerData(28, message_direction, message_id, msgBottomConfig, send_time, msgCardLawCaseAllInfo);
                            break;
                        }
                        // These four sub types share one payload class and item code 22. The sub
                        // type string passed as the last argument is the only thing that keeps
                        // them distinct after conversion.
                        case "17":
                        case "19":
                        case "22":
                        case "23": {
                            String message_content = message.getMessage_content();
                            Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgTextWithTitleContent.class);
                            MsgTextWithTitleContent msgTextWithTitleContent = (MsgTextWithTitleContent) parsed;
                            if (msgTextWithTitleContent != null) {
                                msgTextWithTitleContent.setHistory(isHistory);
                            }
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            Long send_time = message.getSend_time();
                            String message_sub_type2 = message.getMessage_sub_type();
                            chatData = new ChatTitleWithTextData(22, message_direction, message_id, msgBottomConfig, send_time, msgTextWithTitleContent, message_sub_type2);
                            break;
                        }
                        // Any other sub type, including a missing one, becomes a code 0 item
                        // showing the localized srt_message_model_update text, with no bottom
                        // config and no payload parsing.
                        default: {
                            String string = ViewUtils.getString(R.string.srt_message_model_update);
                            MsgContent msgContent = new MsgContent(string, null, null);
                            String message_direction = message.getMessage_direction();
                            String message_id = message.getMessage_id();
                            chatData = new ChatDefalutData(0, message_direction, message_id, null, message.getSend_time(), msgContent);
                            break;
                        }
                    }
                    break;
                }
                case "MASK": {
                    // Only the "upgrade_vip" sub type gets a mask item (code 21, no bottom
                    // config). Any other mask sub type gets the same default notice item as
                    // unknown types.
                    if (Objects.equals(message.getMessage_sub_type(), "upgrade_vip")) {
                        String message_content = message.getMessage_content();
                        Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MaskUpVipTitlePicContent.class);
                        String message_direction = message.getMessage_direction();
                        String message_id = message.getMessage_id();
                        Long send_time = message.getSend_time();
                        chatData = new ChatLeftUpVipData(21, message_direction, message_id, null, send_time, (MaskUpVipTitlePicContent) parsed);
                    } else {
                        String string2 = ViewUtils.getString(R.string.srt_message_model_update);
                        MsgContent msgContent = new MsgContent(string2, null, null);
                        String message_direction = message.getMessage_direction();
                        String message_id = message.getMessage_id();
                        chatData = new ChatDefalutData(0, message_direction, message_id, null, message.getSend_time(), msgContent);
                    }
                    break;
                }
                // Expands one message into several items. First comes a text item with the message
                // text, then, for each non-null file, a file item for "TEXT_FILE" or a picture
                // item for "IMG"; other file types are skipped. All share the message's direction,
                // id and send time and carry no bottom config. Example: a SEND message with files
                // typed TEXT_FILE, IMG and AUDIO gives a right text item, a right file item and a
                // picture item.
                case "TEXT_WITH_FILES": {
                    String message_content = message.getMessage_content();
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgTextWithFileContent.class);
                    MsgTextWithFileContent textWithFiles = (MsgTextWithFileContent) parsed;
                    Collection<HxFile> files;
                    if (Objects.equals(message.getMessage_direction(), "SEND")) {
                        ChatRightTextData chatRightTextData = new ChatRightTextData(2, message.getMessage_direction(), message.getMessage_id(), null, message.getSend_time(), new MsgContent(textWithFiles == null ? null : textWithFiles.getContent(), null, null));
                        arrayList.add(chatRightTextData);
                        // A null payload or a null or empty file list leaves only the text item,
                        // whose text is null when the payload is null.
                        if (textWithFiles != null && (files = textWithFiles.getFiles()) != null && !files.isEmpty()) {
                            for (HxFile hxFile : files) {
                                if (hxFile != null) {
                                    String file_type = hxFile.getFile_type();
                                    if (Objects.equals(file_type, "TEXT_FILE")) {
                                        // The open link is built from the file url and name with
                                        // the three Boolean options false. It is stored next to
                                        // the raw url in the file content.
                                        String buildOpenFileSchemeUrl = SchemeRouter.INSTANCE.buildOpenFileSchemeUrl(new OpenFileDTO(hxFile.getFile_url(), hxFile.getFile_name(), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, null));
                                        ChatRightFileData chatRightFileData = new ChatRightFileData(4, message.getMessage_direction(), message.getMessage_id(), null, message.getSend_time(), new MsgFileContent(hxFile.getFile_name(), hxFile.getFile_size(), hxFile.getIcon(), buildOpenFileSchemeUrl, hxFile.getFile_url(), hxFile.getScene()));
                                        arrayList.add(chatRightFileData);
                                    } else if (Objects.equals(file_type, "IMG")) {
                                        ChatPictureData chatPictureData = new ChatPictureData(6, message.getMessage_direction(), message.getMessage_id(), null, message.getSend_time(), new MsgPicContent(hxFile.getFile_name(), hxFile.getFile_size(), hxFile.getFile_url(), null));
                                        arrayList.add(chatPictureData);
                                    }
                                }
                            }
                        }
                    } else {
                        // Any direction other than "SEND" uses the left-side text (code 1) and
                        // file (code 3) items. Pictures use code 6 on both sides.
                        ChatLeftTextData chatLeftTextData = new ChatLeftTextData(1, message.getMessage_direction(), message.getMessage_id(), null, message.getSend_time(), new MsgContent(textWithFiles == null ? null : textWithFiles.getContent(), null, null));
                        arrayList.add(chatLeftTextData);
                        if (textWithFiles != null && (files = textWithFiles.getFiles()) != null && !files.isEmpty()) {
                            for (HxFile hxFile2 : files) {
                                if (hxFile2 != null) {
                                    String file_type = hxFile2.getFile_type();
                                    if (Objects.equals(file_type, "TEXT_FILE")) {
                                        String buildOpenFileSchemeUrl2 = SchemeRouter.INSTANCE.buildOpenFileSchemeUrl(new OpenFileDTO(hxFile2.getFile_url(), hxFile2.getFile_name(), Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, null));
                                        ChatLeftFileData chatLeftFileData = new ChatLeftFileData(3, message.getMessage_direction(), message.getMessage_id(), null, message.getSend_time(), new MsgFileContent(hxFile2.getFile_name(), hxFile2.getFile_size(), hxFile2.getIcon(), buildOpenFileSchemeUrl2, hxFile2.getFile_url(), hxFile2.getScene()));
                                        arrayList.add(chatLeftFileData);
                                    } else if (Objects.equals(file_type, "IMG")) {
                                        ChatPictureData chatPictureData2 = new ChatPictureData(6, message.getMessage_direction(), message.getMessage_id(), null, message.getSend_time(), new MsgPicContent(hxFile2.getFile_name(), hxFile2.getFile_size(), hxFile2.getFile_url(), null));
                                        arrayList.add(chatPictureData2);
                                    }
                                }
                            }
                        }
                    }
                    // The items were added above, nothing more to add for this message
                    chatData = null;
                    // Because these items go straight into the result list, the setMessage_intent
                    // step after the switch does not reach them.
                    break;
                }
                // Audio, video and text files share MsgFileContent and the file item codes: right
                // (4) for "SEND" and left (3) otherwise. The three kinds differ only inside their
                // payload.
                case "AUDIO":
                case "VIDEO":
                case "TEXT_FILE": {
                    String message_content = message.getMessage_content();
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgFileContent.class);
                    if (Objects.equals(message.getMessage_direction(), "SEND")) {
                        String message_direction = message.getMessage_direction();
                        String message_id = message.getMessage_id();
                        chatData = new ChatRightFileData(4, message_direction, message_id, msgBottomConfig, message.getSend_time(), (MsgFileContent) parsed);
                    } else {
                        String message_direction = message.getMessage_direction();
                        String message_id = message.getMessage_id();
                        chatData = new ChatLeftFileData(3, message_direction, message_id, msgBottomConfig, message.getSend_time(), (MsgFileContent) parsed);
                    }
                    break;
                }
                // Plain text and text with icon parse to the same MsgContent. Sent ones become
                // code 2 and take needShowAnim, others become code 1; getTextIconCode later
                // inspects the icon of sent ones.
                case "TEXT":
                case "TEXT_WITH_ICON": {
                    String message_content = message.getMessage_content();
                    Object parsed = message_content == null ? null : JsonUtils.fromJson(message_content, MsgContent.class);
                    if (Objects.equals(message.getMessage_direction(), "SEND")) {
                        String message_direction = message.getMessage_direction();
                        String message_id = message.getMessage_id();
                        Long send_time = message.getSend_time();
                        MsgContent msgContent = (MsgContent) parsed;
                        chatData = new ChatRightTextData(2, message_direction, message_id, msgBottomConfig, send_time, msgContent);
                        chatData.setNeedShowAnim(needShowAnim);
                    } else {
                        String message_direction = message.getMessage_direction();
                        String message_id = message.getMessage_id();
                        Long send_time = message.getSend_time();
                        MsgContent msgContent = (MsgContent) parsed;
                        chatData = new ChatLeftTextData(1, message_direction, message_id, msgBottomConfig, send_time, msgContent);
                    }
                    break;
                }
                // Unknown or missing message types get the same default notice item as unknown
                // card sub types.
                default: {
                    String string3 = ViewUtils.getString(R.string.srt_message_model_update);
                    MsgContent msgContent = new MsgContent(string3, null, null);
                    String message_direction = message.getMessage_direction();
                    String message_id = message.getMessage_id();
                    chatData = new ChatDefalutData(0, message_direction, message_id, null, message.getSend_time(), msgContent);
                    break;
                }
            }
            // Only TEXT_WITH_FILES leaves chatData null. Every other branch adds exactly one item
            // here, after copying the message intent onto it.
            if (chatData != null) {
                chatData.setMessage_intent(message.getMessage_intent());
                arrayList.add(chatData);
            }
        }
        return arrayList;
    }

    /**
     * Returns "-2" only for a ChatRightTextData whose content has a non-empty icon. It returns
     * "-1" for everything else: null content, a null or empty icon, or any other item class.
     * Example: icon "a" gives "-2", while icon "" gives "-1".
     */
    public final String getTextIconCode(BaseChatData baseChatData) {
        boolean hasIcon;
        if (baseChatData instanceof ChatRightTextData) {
            MsgContent data = ((ChatRightTextData) baseChatData).getData();
            CharSequence icon;
            if (data != null && (icon = data.getIcon()) != null) {
                hasIcon = false;
                if (icon.length() > 0) {
                    hasIcon = true;
                }
                if (hasIcon) {
                    return "-2";
                }
            }
        }
        return "-1";
    }
}
