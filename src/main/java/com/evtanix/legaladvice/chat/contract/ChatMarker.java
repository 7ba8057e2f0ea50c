/*
 * Empty marker interface with no members; implementers gain no behaviour.
 */
package com.evtanix.legaladvice.chat.contract;

public interface ChatMarker {
}
