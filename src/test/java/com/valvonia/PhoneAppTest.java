package com.valvonia;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.valvonia.start.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The base of the tests with a phone on the multiscreen link: the phone is another device, so its calls run on
 * their own thread while the box's main looper goes on.
 */
public abstract class PhoneAppTest extends AppTest {
    /** Fresh phone user names on each run (prosody keeps its accounts under target/prosody). */
    protected final String phoneName = "t" + Long.toString(System.currentTimeMillis(), 36);

    /** The box's XMPP user: its OTT user id. */
    protected String box() {
        return AuthenProxy.getInstance().getUserProfile().getUserID();
    }

    protected <T> T onPhone(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task, "phone").start();
        while (!task.isDone()) host.idle(50);
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * Binds the phone of that user, trying again while the box (re)connects, and waits (10 s) until the box's own bind
     * list holds it, as the box takes the phone's commands only then. Returns the box's entry for it, else null.
     */
    protected UserInfo bind(Phone phone, String user, String nick) throws Exception {
        boolean bound = false;
        for (int i = 0; i < 5 && !bound; i++) bound = onPhone(() -> phone.bind(box(), nick));
        long end = System.currentTimeMillis() + 10000;
        UserInfo entry = null;
        while (bound && entry == null && System.currentTimeMillis() < end) {
            List<UserInfo> list = bindList(10000);
            entry = list == null ? null : find(list, user);
            if (entry == null) host.idle(200);
        }
        return entry;
    }

    protected static UserInfo find(List<UserInfo> list, String name) {
        for (UserInfo user : list) {
            if (user.getUserName().equals(name)) return user;
        }
        return null;
    }

    /** The box's bind list as MultiScreenManager answers it, asking again until it answers 200 within ms; else null. */
    protected List<UserInfo> bindList(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            AtomicReference<ActionResult> answer = new AtomicReference<>();
            if (SmackSdk.getInstance().getConnection().getBindList(callback(answer))) {
                for (int i = 0; i < 50 && answer.get() == null; i++) host.idle(100);
            } else {
                host.idle(500);
            }
            ActionResult result = answer.get();
            if (result != null && result.resultId == 200) {
                return result.userList == null ? new ArrayList<UserInfo>() : result.userList;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Keeps the answer of a request: its message stage, or a failed send stage. */
    protected static ActionCallback callback(AtomicReference<ActionResult> answer) {
        return new ActionCallback() {
            @Override
            public void sendCallback(ActionResult result) {
                if (result.resultId != 200) answer.set(result);
            }

            @Override
            public void messageCallback(ActionResult result) {
                answer.set(result);
            }
        };
    }
}
