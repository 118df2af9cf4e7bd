/*
 * Serializable holder of public fields for one investment: bid identifiers and terms such as
 * amounts, rates, term with its unit and time window, plus INVEST_AMT, INVEST_TIME, TZ_WAY and
 * PAY_STATUS. Amounts are int and rates are float, except YEAR_RATE, which is kept as a String.
 */
package com.cybelix.android.cybelix.domain;

import java.io.Serializable;

public class PLBMeInvestReocrdModel implements Serializable {
    public String BID_DEID;
    public String BID_NUM;
    public String BID_NAME;
    public String BID_STATE;
    public String PRD_TYPE;
    public int BORR_AMT;
    public int SURPLUS_AMT;
    public String YEAR_RATE;
    public float LX_RATE;
    public float MSG_RATE;
    public float ZX_RATE;
    public int BORR_TERM;
    public String TERM_UNIT;
    public String LEND_WAY;
    public int MIN_AMT;
    public int MAX_AMT;
    public String ST_TIME;
    public String ED_TIME;
    public int INVEST_AMT;
    public String INVEST_TIME;
    public String TZ_WAY;
    public String NEW_PLAYER;
    public String TINVEST_ATM;
    public String PAY_STATUS;

}
