/*
 * Reports whether a call arrives within 500 ms of the previous one, using one static timestamp
 * that every caller shares.
 */
package com.priberix.wms.picker.util;

/**
 * 点击限流
 */
public class ClickThrottle {
  private static long lastCallTime;

  public static synchronized boolean isRapidCall() {
    long currTime = System.currentTimeMillis();
    boolean result = (currTime - lastCallTime <= 500);
    lastCallTime = currTime;
    return result;
  }
}
