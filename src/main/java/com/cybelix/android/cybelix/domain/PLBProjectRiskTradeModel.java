package com.cybelix.android.cybelix.domain;

import java.io.Serializable;

/**
 * Serializable holder of five private fields, with no accessors declared in this class.
 */
public class PLBProjectRiskTradeModel implements Serializable{
    private String TITLE;
    private String DESCRIBE;
    private String TIMES;
    private String STATU;
    private int SOR_ID;
}
