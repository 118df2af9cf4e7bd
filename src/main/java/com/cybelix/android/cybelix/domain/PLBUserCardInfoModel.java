package com.cybelix.android.cybelix.domain;

/**
 * Plain holder of a card entry, with the same eight String fields as PLBWealthCardModel.
 */
public class PLBUserCardInfoModel {
    public String ID;
    public String USR_CUST_ID;
    public String MER_CUST_ID;
    public String OPEN_ACCT;
    public String OPEN_BANK;
    public String RESP_DESC;
    public String TIE_TIME;
    public String IS_QUICK;
}
