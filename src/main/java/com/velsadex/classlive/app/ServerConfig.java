/*
 * Holds the server root in a static string and builds request URLs by appending a path to it.
 */
package com.velsadex.classlive.app;

public class ServerConfig {
    public static String baseUrl = "https://monitor.classroom.example/";

    public static void setBaseUrl(String baseUrl) {
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        ServerConfig.baseUrl = baseUrl;
    }

    public static String buildUrl(String url) {
        return baseUrl + url;
    }
}
