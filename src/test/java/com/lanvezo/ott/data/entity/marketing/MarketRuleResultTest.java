package com.lanvezo.ott.data.entity.marketing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketRuleResultTest {

    @Test
    public void matchesEachPositionByItsOwnRule() {
        MarketRuleResult result = new Gson().fromJson("{MD5:'a', Rules:["
                + "{type:1, typeParams:[{categoryCode:'other'}]},"
                + "{type:9, typeParams:[{categoryCode:'movies'}]},"
                + "{type:3, typeParams:[{categoryCode:'movies', itemCodes:['m1']}]}]}", MarketRuleResult.class);
        List<MarketRule> rules = result.getRules();

        assertSame(rules.get(0), result.getMatchedMarketRule(MarketRule.LEFT_UP, "movies", "x"));
        assertSame(rules.get(1), result.getMatchedMarketRule(MarketRule.CENTER, "movies", null));
        assertNull(result.getMatchedMarketRule(MarketRule.CENTER, "sports", null));
        assertSame(rules.get(2), result.getMatchedMarketRule(MarketRule.RIGHT_UP, "movies", "m1"));
        assertNull(result.getMatchedMarketRule(MarketRule.RIGHT_UP, "movies", "m2"));
        assertNull(result.getMatchedMarketRule(MarketRule.RIGHT_EDGE, "movies", "m1"));
    }
}
