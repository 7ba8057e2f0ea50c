package com.zenvivo.recognize.library.callback;

import com.zenvivo.recognize.library.bean.RecognizeResult;

/**
 * The recognition results of the current session.
 */
public interface RecognizeResult2 {

    void onResult(RecognizeResult results);

    void onCurrentResult(String currentResult);

    void onError(int errorStatus, String message);
}
