/*
 * Message kinds, each with a fixed integer code returned by getCode. UNKNOWN carries 0.
 */
package app.messaging;

import codec.CodedEnum;

public enum MessageType implements CodedEnum {
  UNKNOWN(0),
  DATA_MESSAGE(1),
  TOPIC(2),
  DISPLAY_NOTIFICATION(3),
  ;

  public final int code;
  MessageType(int code) { this.code = code;}
  @Override
  public final int getCode() { return code; }
}
