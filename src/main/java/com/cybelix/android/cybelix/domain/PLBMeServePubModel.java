/*
 * Plain holder of nine public String fields: id, title, type, description, source, date, icon
 * class, hot flag and content. It is not Serializable.
 */
package com.cybelix.android.cybelix.domain;

public class PLBMeServePubModel{
    public String ID;
    public String TITLE;
    public String TYPE_NAME;
    public String DESCRIPT;
    public String SOURCE;
    public String CREATE_DATE;
    public String ICON_CLASS;
    public String ISHOT;
    public String CONTENT;

}
