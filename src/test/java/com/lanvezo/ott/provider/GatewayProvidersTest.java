package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.valvonia.AppTest;

import org.junit.Test;

/**
 * The gateway providers (authen, user, auth, module, config) as the app's AuthenProxy and ConfigProxy
 * reach them.
 */
public class GatewayProvidersTest extends AppTest {

    @Test
    public void theGuideSignsInThroughThemAndTheyAuthoriseAndConfigure() {
        launchToTheWelcomePage();
        AuthenProxy authen = AuthenProxy.getInstance();
        // the guide's open and login went through the authen provider; the user provider shows the profile
        assertTrue(authen.getUserProfile().getUserID().startsWith("U"));
        assertEquals("http://127.0.0.1:18080", authen.getUserProfile().getEpgSrvAddress());

        // play authorisation: free programs play, paid ones need an order (billing stand-in: unpaid)
        AuthResult news = authen.auth(new AuthParam().setItemCode("P_NEWS_1"), 5000);
        assertEquals(1, news.getReturnCode());
        assertEquals("http://127.0.0.1:18080/media/P_NEWS_1", news.getPlayURL());
        assertEquals(0, authen.auth(new AuthParam().setItemCode("P_MOV_1"), 5000).getReturnCode());

        // a local config change reaches ConfigProxy (it observes the provider) and the module services
        ContentValues values = new ContentValues();
        values.put("TM_USER_BOOKMARK_COUNT", "20");
        host.update(Uri.parse("content://com.lanvezo.ott.gw.provider.config/local"), values, null);
        host.idle(500);
        assertEquals("20", ConfigProxy.getInstance().getConfigValue("TM_USER_BOOKMARK_COUNT"));
        assertEquals("20", authen.getLocalModuleService("TM_USER_BOOKMARK_COUNT"));
    }
}
