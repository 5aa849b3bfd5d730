package com.valvonia;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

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
}
