package com.velsadex.demo.frame.ui;

/**
 * Supplies the key and value added to a request when the caller asks for it (the session token).
 */
public interface RequestParamProvider {

  /**
   * Read together with getParamValue as one key and value pair.
   */
  String getParamKey();

  String getParamValue();
}
