package com.evtanix.legaladvice.chat.session;

/**
 * The dialogue session as the session package names it; the same type as the contract's.
 */
public interface ChatSession extends com.evtanix.legaladvice.chat.contract.ChatSession {
}
