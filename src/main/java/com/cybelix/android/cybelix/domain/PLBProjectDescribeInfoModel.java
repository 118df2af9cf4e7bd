/*
 * Serializable holder of a borrower's profile and loan description. Its accessors turn "</br>"
 * markers into newlines and split the comma-joined IMG_DESC into a list of images.
 */
package com.cybelix.android.cybelix.domain;

import android.util.Log;

import java.io.Serializable;

public class PLBProjectDescribeInfoModel implements Serializable{
    public int AGE;//年龄
    public String BIN_NUM;//借款编号
    public String BORR_DESC;//借款描述
    public String CAR;//汽车
    public String EDU;//教育
    public String HOUSE;//房屋
    public String MARRIAGE;//婚姻
    public String PURPOSE;//借款目的
    public String WORK_DATE;//入职时间
    public String WORK_CITY;//工作城市
    public String WORK_POST;//职务
    public String PROVE;//证明材料
    public int INCOME;//收入情况
    public String IMG_DESC;//借款人图片
    public String[] IMG_ARRAY;//借款人图片

    /**
     * Converts each "</br>" into a newline before storing. A null argument throws.
     */
    public void setBORR_DESC(String BORR_DESC) {
        this.BORR_DESC = BORR_DESC.replace("</br>", "\n");
    }

    /**
     * Repeats the replacement so that text assigned straight to the public field is converted too.
     * Text that is already converted is unchanged.
     */
    public String getBORR_DESC() {
        return BORR_DESC.replace("</br>", "\n");
    }

    public String[] getIMG_ARRAY(){
        // Rebuilt from IMG_DESC on every call, overwriting the field. "a.jpg,b.jpg" gives two
        // entries, null or empty gives a zero-length array, and split drops trailing empty parts.
        IMG_ARRAY= IMG_DESC == null || IMG_DESC.isEmpty() ? new String[0] : IMG_DESC.split(",");
        if (IMG_ARRAY.length == 0){
            Log.v("风控详情","借款人图片为空");
        }
        return IMG_ARRAY;
    }
}
