/*
 * Lower-case reference type names for case, law and web sources.
 */
package com.evtanix.legaladvice.chat.data;

public final class ReferAboutDataKt {
    public static final String TYPE_CASE = "case_info";
    public static final String TYPE_LAW = "law_info";
    public static final String TYPE_WEB = "web_info";
}
