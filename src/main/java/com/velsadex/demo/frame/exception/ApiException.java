package com.velsadex.demo.frame.exception;

/**
 * An error reported by the server; the message is the server's own text.
 */
public class ApiException extends Exception {

  /**
   * The server's code, kept apart from the message text.
   */
  public final int code;

  public ApiException(int code, String msg) {
    super(msg);
    this.code = code;
  }
}
