package com.zenvivo.recognize.library.audio;

import com.zenvivo.recognize.library.HotWordListener;
import com.zenvivo.recognize.library.command.SessionCommands;
import com.zenvivo.recognize.library.session.CommunicationService;
import com.zenvivo.recognize.library.session.packet.PackageDeliverer;

import java.util.List;

/**
 * Queries and updates the hot words of the recognition service; answers reach the listener.
 */
public class HotWordManager {

    private HotWordListener listener;

    public void setListener(HotWordListener listener) {
        this.listener = listener;
        PackageDeliverer.setHotWordListener(listener);
    }

    public void queryHotWords() {
        if (CommunicationService.getInstance() == null) {
            notifyNoService();
            return;
        }
        SessionCommands.queryHotWords();
    }

    public void setHotWords(List<String> words) {
        if (CommunicationService.getInstance() == null) {
            notifyNoService();
            return;
        }
        SessionCommands.updateHotWords(words);
    }

    private void notifyNoService() {
        if (listener != null) {
            listener.onHotWordError(-2001, "服务未启动");
        }
    }
}
