/*
 * Reports whether the URL contains any domain from ApiEnvironment.getDomains() as a plain
 * substring, anywhere in the text; a null URL or an empty domain list gives false.
 */
package com.evtanix.legaladvice.widget.web;

import com.evtanix.legaladvice.callback.ApiEnvironment;

// 判断是否是外链的工具类
public final class OutLinkChecker {

    public static final OutLinkChecker INSTANCE = new OutLinkChecker();

    private OutLinkChecker() {
    }

    public boolean isOutLink(String url){
        for (String domain : ApiEnvironment.getDomains()) {
            if(url != null && url.contains(domain)){
                return true;
            }
        }
        return false;
    }
}
