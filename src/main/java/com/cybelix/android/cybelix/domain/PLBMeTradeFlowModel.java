/*
 * Serializable holder of one trade record: order and transaction ids and times, type, float amount
 * and fee, in and out parties, fee customer and account, and status.
 */
package com.cybelix.android.cybelix.domain;

import java.io.Serializable;

public class PLBMeTradeFlowModel implements Serializable {
    public String ORD_ID;
    public String ORD_DATE;
    public String TRX_TIME_C;
    public String TRX_ID;
    public String TRX_TIME;
    public String TRX_TYPE;
    public float TRX_AMT;
    public float TRX_FEE;
    public String TRX_OUT;
    public String TRX_IN;
    public String FEE_CUST;
    public String FEE_ACCT;
    public String TRX_STATU;
}
