/*
 * Login response whose data holds the session token string.
 */
package com.velsadex.classlive.model.bean;

public class LoginResult extends BaseResponse<LoginResult.Token> {

    public static class Token {
        public String token;
    }

}
