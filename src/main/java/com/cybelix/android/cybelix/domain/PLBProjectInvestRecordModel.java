package com.cybelix.android.cybelix.domain;

/**
 * Holder of one investor's entry in a bid's record list. Its getters and setters read and write
 * the public fields directly, so the fields and the accessors always agree. INVEST_AMT is an int
 * and every other field is a String.
 */
public class PLBProjectInvestRecordModel {
    public String USR_NAME;
    public String TZ_WAY;
    public String INVEST_TIME;
    public String PAY_STATE;
    public int INVEST_AMT;

    public String getUSR_NAME() {
        return USR_NAME;
    }

    public String getTZ_WAY() {
        return TZ_WAY;
    }

    public String getINVEST_TIME() {
        return INVEST_TIME;
    }

    public String getPAY_STATE() {
        return PAY_STATE;
    }

    public int getINVEST_AMT() {return INVEST_AMT;}

    public void setUSR_NAME(String USR_NAME) {
        this.USR_NAME = USR_NAME;
    }

    public void setTZ_WAY(String TZ_WAY) {
        this.TZ_WAY = TZ_WAY;
    }

    public void setINVEST_TIME(String INVEST_TIME) {
        this.INVEST_TIME = INVEST_TIME;
    }

    public void setINVEST_AMT(int INVEST_AMT) {this.INVEST_AMT = INVEST_AMT;}

    public void setPAY_STATE(String PAY_STATE) {
        this.PAY_STATE = PAY_STATE;
    }

}
