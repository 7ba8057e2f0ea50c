/*
 * Receives hot word query results, update results and errors; registered via
 * SpeechRecognizer.setHotWordListener.
 */
package com.zenvivo.recognize.library;

import com.zenvivo.recognize.library.bean.HotWordResult;

/**
 * 更新热词结果回调
 */
public interface HotWordListener {
  void onQueryHotWord(HotWordResult result);

  void onUpdateHotWord(HotWordResult result);

  void onHotWordError(int errorCode, String msg);
}
