/*
 * Holds two fixed server addresses: an API endpoint page and a base address for resources.
 */
package com.cybelix.android.cybelix.config;

public class WebConfig {

    public static final String PLB_WEB_SERVER      = "https://www.api-host.example/api.html";
    public static final String PLB_WEB_SOURCE      = "https://www.api-host.example/";

}
