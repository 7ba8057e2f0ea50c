/*
 * Base type whose getType always returns an empty string.
 */
package com.evtanix.legaladvice.chat.data;

public class BaseAboutReferData {
    public String getType() {
        return "";
    }
}
