package com.evtanix.legaladvice.scan.view;

/**
 * 手势状态
 */
public enum GestureState {
  /**
   * 无操作
   */
  NONE,
  /**
   * 点击
   */
  CLICKING,
  /**
   * 缩放
   */
  ZOOMING
}
