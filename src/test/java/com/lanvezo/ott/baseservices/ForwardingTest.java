package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dralerio.helper.RNSupportsHelper;
import com.lanvezo.ott.launcher.ModeMenuActivity;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.ott.reactproxy.proxy.forward.ReactForwardProxy;
import com.valvonia.AppTest;

import java.util.Arrays;

import org.junit.Test;

/** DeliverActivity, ReactForwardProxy and RNSupportsHelper forward outside requests to the app's pages. */
public class ForwardingTest extends AppTest {

    private Activity deliver(String... extras) {
        Intent intent = new Intent().setClassName(host.app(), DeliverActivity.class.getName());
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return host.startActivity(intent);
    }

    @Test
    public void deliverForwardsUriActionPackageAndFallsBackToDefuri() {
        Activity front = deliver("uri", "bestv.ott.action.noviceguide:from=uri&page=2");
        assertEquals(WelcomeActivity.class, front.getClass());
        assertEquals("uri", front.getIntent().getStringExtra("from"));
        assertEquals("2", front.getIntent().getStringExtra("page"));

        front = deliver("action", "bestv.ott.action.noviceguide", "param", "from=action");
        assertEquals(WelcomeActivity.class, front.getClass());
        assertEquals("action", front.getIntent().getStringExtra("from"));

        front = deliver("PackageName", host.app().getPackageName(), "ClassName", ModeMenuActivity.class.getName(),
                "param", "TAB_KIDS");
        assertEquals(ModeMenuActivity.class, front.getClass());
        assertEquals("TAB_KIDS", front.getIntent().getStringExtra("param"));

        // nothing answers the uri: the default one opens
        front = deliver("Uri", "bestv.ott.action.nothing", "defuri", "bestv.ott.action.noviceguide:from=default");
        assertEquals(WelcomeActivity.class, front.getClass());
        assertEquals("default", front.getIntent().getStringExtra("from"));
    }

    @Test
    public void deliverKeepsUriParamValuesHoldingColonsAndEquals() {
        Activity front = deliver("uri", "bestv.ott.action.noviceguide:"
                + "link=http://www.example.com/page?id=7&token=YWJjZA==");
        assertEquals(WelcomeActivity.class, front.getClass());
        assertEquals("http://www.example.com/page?id=7", front.getIntent().getStringExtra("link"));
        assertEquals("YWJjZA==", front.getIntent().getStringExtra("token"));
    }

    @Test
    public void reactHostForwardsAndAsksWhatItSupports() {
        ReactForwardProxy proxy = new ReactForwardProxy(host.app());
        assertTrue(proxy.startActivityByForwardInfo("{ActionName:'bestv.ott.action.noviceguide',"
                + "ParamList:[{key:'from',value:'react'}]}"));
        host.idle(0);
        assertEquals(WelcomeActivity.class, host.front().getClass());
        assertEquals("react", host.front().getIntent().getStringExtra("from"));
        assertFalse(proxy.startActivityByForwardInfo("{ActionName:'bestv.ott.action.nothing'}"));

        assertFalse(RNSupportsHelper.isReactNativeSupport("bestv.ott.action.topicvideo"));
        RNSupportsHelper.sActionSupports = Arrays.asList("bestv.ott.action.topicvideo", "com.lanvezo.online.detail");
        assertTrue(RNSupportsHelper.isReactNativeSupport("bestv.ott.action.topicvideo"));
        assertFalse(RNSupportsHelper.isReactNativeSupport("bestv.ott.action.record"));
    }
}
