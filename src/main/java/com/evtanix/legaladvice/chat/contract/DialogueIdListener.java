/*
 * Single-method callback that receives a dialogue id string.
 */
package com.evtanix.legaladvice.chat.contract;

public interface DialogueIdListener {
    void onDialogueId(String dialogueId);
}
