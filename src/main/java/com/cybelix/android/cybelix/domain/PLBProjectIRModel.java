/*
 * Plain holder of one investment entry, with all four fields kept as Strings.
 */
package com.cybelix.android.cybelix.domain;

public class PLBProjectIRModel {
    public String USR_NAME;
    public String TZ_WAY;
    public String INVEST_TIME;
    public String INVEST_AMT;
}
