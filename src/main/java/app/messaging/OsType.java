/*
 * Client OS kinds, each with a fixed integer code returned by getCode.
 */
package app.messaging;

import codec.CodedEnum;

public enum OsType implements CodedEnum {
  UNKNOWN_OS(0),
  ANDROID(1),
  IOS(2),
  WEB(3),
  ;

  public final int code;
  OsType(int code) { this.code = code;}
  @Override
  public final int getCode() { return code; }
}
