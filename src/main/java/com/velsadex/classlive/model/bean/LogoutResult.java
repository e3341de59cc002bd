/*
 * Logout response whose data is typed as Object, so any payload shape is accepted.
 */
package com.velsadex.classlive.model.bean;

public class LogoutResult extends BaseResponse<Object> {
}
