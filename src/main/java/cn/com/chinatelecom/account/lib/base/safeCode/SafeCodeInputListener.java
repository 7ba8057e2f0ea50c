/*
 * Callbacks a safe-code input view raises as a code is typed, fully entered, first entered or
 * mismatched.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import cn.com.chinatelecom.account.lib.base.safeCode.callback.TouchListener;

public interface SafeCodeInputListener {

    void onInputComplete(String text, TouchListener listener);

    void onInputChanged(String text);

    void onInputMismatch();

    void onFirstInput(TouchListener listener);

}
