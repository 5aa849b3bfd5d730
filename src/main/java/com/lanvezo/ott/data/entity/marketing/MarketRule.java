/*
 * Holds one marketing rule as a serializable bean and decides whether a page's category code and
 * item code satisfy it. The int constants are the numeric codes that callers compare with the
 * rule's fields. matchParams walks typeParams and, for each entry with an equal category code,
 * hands the item check to isItemCodeInRule. matchCategoryCode does the category check alone.
 * equals and hashCode cover all fifteen fields, and typeParams is compared through
 * MarketTypeParam.equals.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 营销规则
 */
public class MarketRule implements Serializable {

    /**
     * Values are reused across groups (FADE_IN_OUT and LEFT_UP are both 1, EDGE_CENTER and
     * LEFT_DOWN both 2, CENTER and TOPIC_ACTIVITY_EXIT both 9), so a number only has meaning next
     * to the field it is compared with.
     */
    public static final int NO_ANI = 0;
    public static final int FADE_IN_OUT = 1;
    public static final int LEFT_UP = 1;
    public static final int LEFT_DOWN = 2;
    public static final int RIGHT_UP = 3;
    public static final int RIGHT_DOWN = 4;
    public static final int CENTER = 9;
    public static final int LAUNCHER_ACTIVITY_ENTER = 1;
    public static final int LAUNCHER_ACTIVITY_EXIT = 2;
    public static final int MOVIE_ACTIVITY_PAUSE = 3;
    public static final int POSTER_ACTIVITY_EXIT = 5;
    public static final int RECOMMEND_CLICK = 6;
    public static final int POSTER_ACTIVITY_ENTER = 7;
    public static final int TOPIC_ACTIVITY_ENTER = 8;
    public static final int TOPIC_ACTIVITY_EXIT = 9;

    /**
     * MOVIE_ACTIVITY_EXIT (4) fills the one gap in the 1 to 9 run of activity codes above.
     */
    public static final int MOVIE_ACTIVITY_EXIT = 4;
    public static final int EDGE_CENTER = 2;
    public static final int LEFT_EDGE = 5;
    public static final int RIGHT_EDGE = 6;
    public static final int UP_EDGE = 7;
    public static final int DOWN_EDGE = 8;
    //规则ID
    private String id;
    //素材ID
    private int contentId;
    //素材名称
    private String name;
    //素材连接
    private String url;
    //营销素材类型
    private int marketType;
    //开发者模式
    private String developer;
    //素材展示宽
    private int width;
    //素材展示高
    private int height;
    //规则类型(营销规则类型)
    private int type;
    //参数
    //活动ID或type参数-基于其它页面点击链接参数集合
    private List<MarketTypeParam> typeParams;
    //广告位置(营销位置)
    private int position;
    // 动画效果(动画类型)
    private int animation;
    // 投放频率 (投放频率)
    private int frequency;
    // 开始时间
    private long timeStart;
    // 结束时间
    private long timeEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<MarketTypeParam> getTypeParams() {
        return typeParams;
    }

    public void setTypeParams(List<MarketTypeParam> typeParams) {
        this.typeParams = typeParams;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    /**
     * 判断 categoryCode 和 itemCode 是否满足规则
     * @return  满足为true
     */
    public boolean matchParams(String categoryCode, String itemCode) {
        // Stays false when typeParams is null or empty. A param whose category matches but whose
        // item codes fail does not end the loop, so a later param with the same category can still
        // match. Example: params [{A,[x]},{A,[*]}] with ("A","y"): the first fails on "y", the
        // second matches through "*", so the result is true.
        boolean tResult = false;

        if (typeParams != null) {
            for (MarketTypeParam param : typeParams) {
                // TextUtils.equals treats two nulls as equal, so a null categoryCode matches a
                // param whose category code is also null.
                if (param != null && TextUtils.equals(param.getCategoryCode(), categoryCode)){
                    if (isItemCodeInRule(param.getItemCodes(), itemCode)){
                        tResult = true;
                        break;
                    }
                }
            }
        }

        return tResult;
    }

    /**
     * 是否只按照CategoryCode进行匹配
     */
    public boolean matchCategoryCode(String categoryCode) {
        // Unlike matchParams, a null or empty categoryCode returns false at once. Item codes are
        // never checked, and the first non-null param with an equal category code decides the
        // result.
        boolean tResult = false;

        if (!TextUtils.isEmpty(categoryCode) && typeParams != null) {
            for (MarketTypeParam item : typeParams) {
                if (item != null && TextUtils.equals(item.getCategoryCode(), categoryCode)) {
                    tResult = true;
                    break;
                }
            }
        }

        return tResult;
    }

    /**
     * 判断 itemCodes 中是否包含 item
     */
    private boolean isItemCodeInRule(List<String> itemCodes, String itemCode){
        // A null or empty list matches only a null or empty itemCode, so a category-only param
        // rejects a request that names a specific item. Otherwise an exact match or a "*" entry
        // anywhere in the list succeeds: with ["a","*"], any itemCode, even null, gives true.
        boolean tResult = false;
        if (itemCodes == null || itemCodes.size() == 0){
            tResult = TextUtils.isEmpty(itemCode);
        } else {
            for (String perItemCode : itemCodes){
                if (TextUtils.equals(perItemCode, itemCode) || TextUtils.equals(perItemCode, "*")){
                    tResult = true;
                    break;
                }
            }
        }
        // Runs on every call and logs the list, the requested code and the outcome.
        LogUtils.debug("Market", "Market>>> isItemCodeInRule " + itemCodes + " | " + itemCode + " " + tResult);
        return tResult;
    }

    @Override
    public String toString() {
        // Each param is wrapped in braces and followed by a comma, so the string keeps a trailing
        // comma. A null element prints as {null}.
        String typeParamStr = "";
        if (typeParams != null) {
            for (MarketTypeParam param : typeParams) {
                typeParamStr += "{" + param + "},";
            }
        }
        return "{" +
                "id:" + id +
                ",contentId:" + contentId +
                ",name:" + name +
                ", url:" + url +
                ", marketType:" + marketType +
                ", developer:" + developer +
                ", width:" + width +
                ", height:" + height +
                ", type:" + type +
                ", typeParamStr:" + typeParamStr +
                ", position:'" + position +
                ", animation:'" + animation +
                ", frequency:" + frequency +
                ", timeStart:'" + timeStart +
                ", timeEnd:" + timeEnd +
                '}';
    }

    @Override
    public int hashCode() {
        // Uses the usual 17/31 accumulation over the same fields that equals compares, so equal
        // rules get equal hashes. Null strings and a null list add 0.
        int hash = 17;
        hash = hash * 31 + (id == null ? 0 : id.hashCode());
        hash = hash * 31 + contentId;
        hash = hash * 31 + (name == null ? 0 : name.hashCode());
        hash = hash * 31 + (url == null ? 0 : url.hashCode());
        hash = hash * 31 + marketType;
        hash = hash * 31 + (developer == null ? 0 : developer.hashCode());
        hash = hash * 31 + width;
        hash = hash * 31 + height;
        hash = hash * 31 + type;
        hash = hash * 31 + (typeParams == null ? 0 : typeParams.hashCode());
        hash = hash * 31 + position;
        hash = hash * 31 + animation;
        hash = hash * 31 + frequency;
        // The casts keep only the low 32 bits of each timestamp. Equal rules still hash alike
        // because equals compares the full long values.
        hash = hash * 31 + (int) timeStart;
        hash = hash * 31 + (int) timeEnd;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarketRule)) {
            return false;
        }

        MarketRule comparedObj = (MarketRule) obj;


        // Strings go through TextUtils.equals, so two nulls count as equal. In the typeParams
        // clause, two null lists are equal and one null list is a difference. Otherwise
        // List.equals decides, which depends on order and compares elements with
        // MarketTypeParam.equals.
        if (!TextUtils.equals(comparedObj.getId(), getId())
                || comparedObj.getContentId() != getContentId()
                || !TextUtils.equals(comparedObj.getName(), getName())
                || !TextUtils.equals(comparedObj.getUrl(), getUrl())
                || comparedObj.getMarketType() != getMarketType()
                || !TextUtils.equals(comparedObj.getDeveloper(), getDeveloper())
                || comparedObj.getWidth() != getWidth()
                || comparedObj.getHeight() != getHeight()
                || comparedObj.getType() != getType()
                || ((comparedObj.getTypeParams() != null || getTypeParams() != null) && (comparedObj.getTypeParams() == null || getTypeParams() == null || !comparedObj.getTypeParams().equals(getTypeParams())))
                || comparedObj.getPosition() != getPosition()
                || comparedObj.getAnimation() != getAnimation()
                || comparedObj.getFrequency() != getFrequency()
                || comparedObj.getTimeStart() != getTimeStart()
                || comparedObj.getTimeEnd() != getTimeEnd()) {
            return false;
        }

        return true;
    }
}
