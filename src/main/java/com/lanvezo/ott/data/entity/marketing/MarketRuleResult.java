package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 营销规则
 */
public class MarketRuleResult implements Serializable {

    private String MD5;
    private List<MarketRule> Rules;

    public List<MarketRule> getRules() {
        return Rules;
    }

    public void setRules(List<MarketRule> data) {
        Rules = data;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public String toString() {
        String marketRuleStr = "";
        if (Rules != null) {
            for (MarketRule rule : Rules) {
                marketRuleStr += "{" + rule + "},";
            }
        }
        return "MD5:" + MD5 + ",\nRules:[" + marketRuleStr + "]";
    }

    /**
     * 找出满足指定 type 要求的rule。
     * @param type LEFT_UP, LEFT_DOWN...
     * @param categoryCode  分类 categoryCode
     * @param itemCode  点播内容 itemCode
     */
    public MarketRule getMatchedMarketRule(int type, String categoryCode, String itemCode) {
        // Returns the first rule, in list order, whose type equals the argument and that passes
        // the check for that type. Returns null when none does.
        LogUtils.error("Market", "Market>>> getMatchedMarketRule, type: " + type + ", categoryCode: " + categoryCode);
        MarketRule tResult = null;
        List<MarketRule> marketRules = getRules();

        if (marketRules != null && marketRules.size() != 0) {
            for (MarketRule rule : marketRules) {
                if (rule != null && rule.getType() == type ){

                    // && binds tighter than ||. LEFT_UP and LEFT_DOWN match on type alone, the
                    // edge types and CENTER also need matchCategoryCode, and RIGHT_UP and
                    // RIGHT_DOWN need matchParams. EDGE_CENTER shares its value with LEFT_DOWN.
                    if (type == MarketRule.LEFT_UP || type == MarketRule.LEFT_DOWN
                            || ((type == MarketRule.LEFT_EDGE || type == MarketRule.RIGHT_EDGE || type == MarketRule.UP_EDGE
                            || type == MarketRule.DOWN_EDGE || type == MarketRule.CENTER)
                            && rule.matchCategoryCode(categoryCode))
                            || (type == MarketRule.RIGHT_UP || type == MarketRule.RIGHT_DOWN)
                            && rule.matchParams(categoryCode, itemCode)){
                        return rule;
                    }

                }
            }

        }
        LogUtils.error("Market", "Market>>> getMatchedMarketRule, tResult = " + tResult);
        return tResult;
    }


    public boolean isDifferentFrom(MarketRuleResult marketRuleResult) {
        // False only when the argument is non-null, has non-null rules and has the same MD5 as
        // this one. Two null MD5s count as equal.
        return !(marketRuleResult != null &&
                TextUtils.equals(getMD5(), marketRuleResult.getMD5()) &&
                marketRuleResult.getRules() != null);
    }
}
