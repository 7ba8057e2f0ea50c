/*
 * Front end for recognition, kept as one instance. The first createSpeechRecognizer call builds a
 * RecognitionController from its context and a HotWordManager. Every later call returns that same
 * instance and ignores the new context. Recording calls go to the controller and hot word calls go
 * to the manager.
 */
package com.zenvivo.recognize.library;

import android.content.Context;

import com.zenvivo.recognize.library.audio.HotWordManager;
import com.zenvivo.recognize.library.audio.RecognitionController;

import java.util.List;

/**
 * 语音识别类, 用于语音的开始和停止,以及热词的查询和更新
 */

public class SpeechRecognizer {


  /**
   * Both are created once in the constructor and never reassigned; the listener setters below
   * forward to them.
   */
  private RecognitionController recognizer;
  private HotWordManager request;

  /**
   * 单例
   */
  private static SpeechRecognizer instance;

  private SpeechRecognizer(Context context) {
    recognizer = new RecognitionController(context);
    request = new HotWordManager();
  }


  /**
   * 创建SpeechRecognizer实例, 参数不可以为 null, 否则抛异常, 传入 context 请使用 ApplicationContext
   *
   * @param context 上下文，一般用 ApplicationContext
   * @return SpeechRecognizer
   */
  public synchronized static SpeechRecognizer createSpeechRecognizer(Context context) {
    // The null check runs before the instance check, so a null context throws even when an
    // instance already exists.
    if (context == null) {
      throw new IllegalArgumentException("Context 参数不可以为空");
    }
    if (instance == null) {
      instance = new SpeechRecognizer(context);
    }
    return instance;
  }


  /**
   * 取消录音
   */
  public void cancelRecord() {
    recognizer.cancel();
  }


  /**
   * 获取当前语音分贝值
   */
  public double getDecibel() {
    if (recognizer != null) {
      return recognizer.getVolume();
    }
    return 0d;
  }


  /**
   * 查询所有热词
   */
  public void queryHotWord() {
    request.queryHotWords();
  }


  /**
   * 设置热词结果结果监听
   */
  public void setHotWordListener(HotWordListener listener) {
    request.setListener(listener);
  }


  /**
   * 设置语音识别结果监听
   */
  public void setRecognitionListener(RecognitionListener listener) {
    recognizer.setListener(listener);
  }


  /**
   * 开始录音
   */
  public void startRecord() {
    recognizer.start();
  }


  /**
   * 停止录音
   */
  public void stopRecord() {
    recognizer.stop();
  }


  /**
   * 更新热词, 传入的是要更新的热词集合列表
   *
   * @param list 热词列表
   */
  public void updateHotWord(List<String> list) {
    request.setHotWords(list);
  }
}
