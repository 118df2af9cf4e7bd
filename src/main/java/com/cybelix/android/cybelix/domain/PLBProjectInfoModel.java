package com.cybelix.android.cybelix.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable holder of a bid's terms and progress, with amounts kept as doubles. getBID_RZJD
 * derives the funded fraction instead of returning the stored field.
 */
public class PLBProjectInfoModel implements Serializable {
    public String BID_DEID;
    public String BID_NUM;
    public String BID_NAME;
    public String BID_STATE;
    public String PRD_TYPE;
    public double BORR_AMT;
    public double SURPLUS_AMT;
    public double YEAR_RATE;
    public float LX_RATE;
    public float MSG_RATE;
    public float ZX_RATE;
    public int BORR_TERM;
    public String TERM_UNIT;
    public String LEND_WAY;
    public double MIN_AMT;
    public double MAX_AMT;
    public int INVEST_NUM;
    public double INVEST_ATM;
    public String NEW_PLAYER;
    public String INDEX_SHOW;
    public float TRANS_AMT;
    public String BORR_USR_CUST;
    public String DEPT_ID;
    public String YWY_USERID;
    public float BID_RZJD;

    /**
     * Computes (BORR_AMT - SURPLUS_AMT) / BORR_AMT, rounded half-up to two places: 10000 borrowed
     * with 2500 left gives 0.75. The BID_RZJD field itself is never read here. A BORR_AMT of zero
     * makes t NaN or infinite, which new BigDecimal rejects with NumberFormatException.
     */
    public float getBID_RZJD(){
        double t = (BORR_AMT - SURPLUS_AMT)/BORR_AMT;
        return new BigDecimal(t).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
