/*
 * Posted to NetworkUtil2's shared handler through notifyFailure by both connection runnables; when
 * the handler runs it, the callback's onFailure receives a fixed message.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.UploadCallback;

final class FailureNotifier implements Runnable {

  /**
   * Computed once when the class loads, so every instance reports the same text.
   */
  private static final String text = decode("");
  final UploadCallback callback;

  FailureNotifier(UploadCallback callback) {
    this.callback = callback;
  }

  // XORs each character with a key repeating every five positions.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int k = i % 5;
      chars[i] = (char) (chars[i] ^ (k == 0 ? 18 : k == 1 ? 17 : k == 2 ? 95 : k == 3 ? 78 : 26));
    }
    return new String(chars).intern();
  }

  @Override
  public void run() {
    callback.onFailure(text);
  }
}
