package com.lanvezo.ott.proxy.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A favourite entry: the item and how to open it.
 */
public class Favorite {

    private int id;
    private String categoryCode = "";
    private String categoryTitle = "";
    private String itemCode = "";
    private String itemTitle = "";
    private int type;
    private int episodeIndex;
    private int length;
    private String smallIcon = "";
    private String bigIcon = "";
    private String uri = "";
    private String createTime = "";
    private int bizType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /** The provider row of this entry (column names as in the gw provider's table), without Id. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("CategoryCode", categoryCode);
        values.put("CategoryTitle", categoryTitle);
        values.put("ItemCode", itemCode);
        values.put("ItemTitle", itemTitle);
        values.put("Type", type);
        values.put("EpisodeIndex", episodeIndex);
        values.put("Length", length);
        values.put("SmallIcon", smallIcon);
        values.put("BigIcon", bigIcon);
        values.put("Uri", uri);
        values.put("CreateTime", createTime);
        values.put("BizType", bizType);
        return values;
    }

    /** Reads the row the cursor is on; columns it lacks keep their defaults. */
    public static Favorite fromCursor(Cursor cursor) {
        Favorite item = new Favorite();
        int iId = cursor.getColumnIndex("Id");
        if (iId >= 0 && !cursor.isNull(iId)) item.id = cursor.getInt(iId);
        int iCategoryCode = cursor.getColumnIndex("CategoryCode");
        if (iCategoryCode >= 0 && !cursor.isNull(iCategoryCode)) item.categoryCode = cursor.getString(iCategoryCode);
        int iCategoryTitle = cursor.getColumnIndex("CategoryTitle");
        if (iCategoryTitle >= 0 && !cursor.isNull(iCategoryTitle)) item.categoryTitle = cursor.getString(iCategoryTitle);
        int iItemCode = cursor.getColumnIndex("ItemCode");
        if (iItemCode >= 0 && !cursor.isNull(iItemCode)) item.itemCode = cursor.getString(iItemCode);
        int iItemTitle = cursor.getColumnIndex("ItemTitle");
        if (iItemTitle >= 0 && !cursor.isNull(iItemTitle)) item.itemTitle = cursor.getString(iItemTitle);
        int iType = cursor.getColumnIndex("Type");
        if (iType >= 0 && !cursor.isNull(iType)) item.type = cursor.getInt(iType);
        int iEpisodeIndex = cursor.getColumnIndex("EpisodeIndex");
        if (iEpisodeIndex >= 0 && !cursor.isNull(iEpisodeIndex)) item.episodeIndex = cursor.getInt(iEpisodeIndex);
        int iLength = cursor.getColumnIndex("Length");
        if (iLength >= 0 && !cursor.isNull(iLength)) item.length = cursor.getInt(iLength);
        int iSmallIcon = cursor.getColumnIndex("SmallIcon");
        if (iSmallIcon >= 0 && !cursor.isNull(iSmallIcon)) item.smallIcon = cursor.getString(iSmallIcon);
        int iBigIcon = cursor.getColumnIndex("BigIcon");
        if (iBigIcon >= 0 && !cursor.isNull(iBigIcon)) item.bigIcon = cursor.getString(iBigIcon);
        int iUri = cursor.getColumnIndex("Uri");
        if (iUri >= 0 && !cursor.isNull(iUri)) item.uri = cursor.getString(iUri);
        int iCreateTime = cursor.getColumnIndex("CreateTime");
        if (iCreateTime >= 0 && !cursor.isNull(iCreateTime)) item.createTime = cursor.getString(iCreateTime);
        int iBizType = cursor.getColumnIndex("BizType");
        if (iBizType >= 0 && !cursor.isNull(iBizType)) item.bizType = cursor.getInt(iBizType);
        return item;
    }

    @Override
    public String toString() {
        return "Favorite{itemCode=" + itemCode + ", itemTitle=" + itemTitle + ", episodeIndex=" + episodeIndex
                + ", createTime=" + createTime + "}";
    }
}
