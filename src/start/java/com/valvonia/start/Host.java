package com.valvonia.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part, played under Robolectric: starts the activities and services the app asks for, delivers keys to
 * the activity in front, lets time pass, and prints the screen. {@link Start} runs it on a list of steps; tests
 * drive the program through it the same way.
 */
public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final PrintStream out;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<SurfaceHolder.Callback> surfaceCallbacks = Collections.newSetFromMap(new IdentityHashMap<>());
    private int screens;

    /** System.exit from the app's code: on Android it ends the app's process; here the host lives on and says so. */
    public static class AppExit extends SecurityException {
        AppExit(int status) {
            super("the app ended its process: System.exit(" + status + ")");
        }
    }

    static {
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    for (StackTraceElement frame : new Throwable().getStackTrace()) {
                        if (frame.getClassName().startsWith("com.lanvezo.")) throw new AppExit(status);
                    }
                }
            });
        } catch (UnsupportedOperationException e) {
            // the JVM was started without -Djava.security.manager=allow: an app's exit ends it
        }
    }

    /** Whether the app ended its process (System.exit). */
    public boolean exited;

    public Host(PrintStream out) {
        this.out = out;
        // a TV has no touch screen: views take D-pad focus as on the device
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // as on a device, starting an activity that nothing answers fails
        shadowOf(app).checkActivities(true);
        ShadowMediaPlayer.setMediaInfoProvider(Host::media);
        ShadowAlarmManager.setAutoSchedule(true);
        lan();
    }

    /**
     * A TV box on its LAN (Robolectric's default is a mobile data connection with no addresses): the active
     * network is the Wi-Fi network the box is configured for, with its address, gateway and DNS servers; and
     * the launcher's own icon, as the package manager gives it.
     */
    private void lan() {
        try {
            android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
            android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                    true, android.net.NetworkInfo.State.CONNECTED);
            shadowOf(cm).clearAllNetworks();
            android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(wifi.getType());
            shadowOf(cm).addNetwork(network, wifi);
            shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(wifi.getType(), wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            java.net.InetAddress address = java.net.InetAddress.getByName("192.168.1.100");
            android.net.LinkProperties link = new android.net.LinkProperties();
            link.setInterfaceName("wlan0");
            link.addLinkAddress(new android.net.LinkAddress(address, 24));
            link.addRoute(new android.net.RouteInfo((android.net.IpPrefix) null,
                    java.net.InetAddress.getByName("192.168.1.1"), "wlan0"));
            link.addDnsServer(java.net.InetAddress.getByName("192.168.1.1"));
            link.addDnsServer(java.net.InetAddress.getByName("192.168.1.2"));
            shadowOf(cm).setLinkProperties(network, link);
            android.net.wifi.WifiManager wm = app.getSystemService(android.net.wifi.WifiManager.class);
            android.net.wifi.WifiConfiguration config = new android.net.wifi.WifiConfiguration();
            config.SSID = "\"box-lan\"";
            android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
            shadowOf(info).setNetworkId(wm.addNetwork(config));
            shadowOf(info).setSSID("box-lan");
            shadowOf(info).setInetAddress(address);
            shadowOf(wm).setConnectionInfo(info);
            android.content.pm.PackageManager pm = app.getPackageManager();
            shadowOf(pm).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(pm));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a service as Android does: the one instance, created on the first start, or the one a bind created
     * (Robolectric creates bound services itself, with -Drobolectric.bindRealServices=true).
     */
    private void startService(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            for (Object record : boundRecords()) {
                Service service = (Service) field(record, "service");
                if (cls.isInstance(service)) {
                    service.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    /** Robolectric records a bind as a start too: this tells the two apart. */
    private boolean isBind(Intent intent) {
        for (Object record : boundRecords()) {
            for (Object key : ((Map<?, ?>) field(record, "binders")).keySet()) {
                if (((Intent.FilterComparison) key).getIntent() == intent) return true;
            }
        }
        return false;
    }

    private java.util.Collection<?> boundRecords() {
        Object shadow = org.robolectric.shadow.api.Shadow.extract(
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        Object real = field(shadow, "realBoundServices");
        return real == null ? Collections.emptyList() : ((Map<?, ?>) field(real, "records")).values();
    }

    private static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name + " in " + target.getClass());
    }

    /**
     * The device's media decoder: a stream it can open plays; one whose address doesn't answer fails as a bad source.
     * The stream's length is its X-Duration-Ms header where the server gives one.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String address = (String) field.get(source);
            if (address == null || !address.startsWith("http")) return null;
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            int code = connection.getResponseCode();
            String duration = connection.getHeaderField("X-Duration-Ms");
            connection.disconnect();
            if (code != 200) return null;
            return new ShadowMediaPlayer.MediaInfo(duration == null ? 30 * 60 * 1000 : Integer.parseInt(duration), 100);
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public Application app() {
        return app;
    }

    /** The activity in front, or null. */
    public Activity front() {
        settle();
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** Starts the LAUNCHER activity, as Android does when the user opens the app. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        return startActivity(intent);
    }

    public Activity startActivity(Intent intent) {
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        idle(0);
        return front();
    }

    public void startService(Intent intent) {
        app.startService(intent);
        idle(0);
    }

    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle(0);
    }

    /** Presses and releases a key on the activity in front (the KEYCODE_ name without its prefix). */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("no key " + name);
        key(code);
    }

    public void key(int code) {
        Activity activity = front();
        if (activity == null) throw new IllegalStateException("no activity in front");
        Dialog dialog = dialogOf(activity);
        boolean toDialog = dialog != null;
        View root = toDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        try {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(action, code);
                boolean handled = root.dispatchKeyEvent(event);
                if (!handled && action == KeyEvent.ACTION_DOWN) moveFocus(root, code);
                idle(0);
            }
        } catch (AppExit e) {
            out.println("[host] " + e.getMessage());
            exited = true;
            activities.clear();
        }
    }

    /** The dialog in front of the activity: the latest one shown on its window (a stopped activity's are behind). */
    private static Dialog dialogOf(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) return dialog;
        }
        return null;
    }

    /** What Android's view root does with an arrow key that no view took: moves the focus that way. */
    private static void moveFocus(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) next.requestFocus(direction);
    }

    /**
     * Lets ms milliseconds pass: the main looper runs what falls due while the app's own threads run in real time.
     */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            settle();
            long left = end - System.currentTimeMillis();
            if (left <= 0) break;
            long step = Math.min(left, 20);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            drawFrame();
        } while (true);
        ShadowLooper.idleMainLooper();
        settle();
    }

    private Canvas frame;
    private long lastFrame;

    /**
     * Android draws the window in front frame by frame, and views advance their scrolls and animations as they draw
     * (computeScroll); Robolectric draws nothing. This draws it every 100 ms of the app's time.
     */
    private void drawFrame() {
        long now = android.os.SystemClock.uptimeMillis();
        if (activities.isEmpty() || now - lastFrame < 100) return;
        lastFrame = now;
        if (frame == null) frame = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        activities.peek().get().getWindow().getDecorView().draw(frame);
    }

    /** Starts what the app asked for since the last look, and drops the activities that finished. */
    private void settle() {
        ShadowApplication shadow = shadowOf(app);
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadow.getNextStartedActivity()) != null) {
                Class<? extends Activity> cls = resolve(next, true);
                if (cls == null) {
                    out.println("[host] no activity answers " + next);
                    continue;
                }
                changed = true;
                if (!deliverToExisting(cls, next)) {
                    if (!activities.isEmpty()) activities.peek().pause().stop();
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next);
                    activities.push(controller);
                    controller.setup();
                }
            }
            while ((next = shadow.getNextStartedService()) != null) {
                if (isBind(next)) continue;
                Class<? extends Service> cls = resolve(next, false);
                if (cls == null) {
                    out.println("[host] no service answers " + next);
                    continue;
                }
                startService(cls, next);
                changed = true;
            }
            while ((next = shadow.getNextStoppedService()) != null) {
                Class<? extends Service> cls = resolve(next, false);
                ServiceController<? extends Service> controller = cls == null ? null : services.remove(cls);
                if (controller != null) controller.destroy();
            }
            for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> controller = it.next();
                if (!shadowOf(controller.get()).isStoppedBySelf()) continue;
                it.remove();
                controller.destroy();
            }
            if (!activities.isEmpty()) showSurfaces(activities.peek().get().getWindow().getDecorView());
            while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (!activities.isEmpty()) activities.peek().restart().resume();
                changed = true;
            }
        }
    }

    /**
     * Launch modes: a singleTask activity, or one started with CLEAR_TOP, that is in the stack gets the intent
     * once the activities above it are gone; a singleTop one on top gets it too. Returns false when a new
     * instance is needed.
     */
    private boolean deliverToExisting(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().getClass() == cls) {
                existing = controller;
                break;
            }
        }
        if (existing == null) return false;
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean clearTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean onTop = activities.peek() == existing;
        if (!clearTop && !(singleTop && onTop)) return false;
        while (activities.peek() != existing) activities.pop().pause().stop().destroy();
        if (!singleTop) {
            activities.pop().pause().stop().destroy();
            return false;
        }
        if (onTop) {
            existing.pause().newIntent(intent).resume();
        } else {
            existing.newIntent(intent).restart().resume();
        }
        return true;
    }

    /** Android creates a SurfaceView's surface once the view is shown; Robolectric leaves that to the host. */
    private void showSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof SurfaceView) {
            SurfaceView surface = (SurfaceView) view;
            SurfaceHolder holder = surface.getHolder();
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                if (!surfaceCallbacks.add(callback)) continue;
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) showSurfaces(group.getChildAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Class<T> resolve(Intent intent, boolean activity) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = activity
                    ? app.getPackageManager().queryIntentActivities(intent, 0)
                    : app.getPackageManager().queryIntentServices(intent, 0);
            for (ResolveInfo info : found) {
                String pkg = activity ? info.activityInfo.packageName : info.serviceInfo.packageName;
                if (!app.getPackageName().equals(pkg)) continue;
                component = new ComponentName(pkg, activity ? info.activityInfo.name : info.serviceInfo.name);
                break;
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) return null;
        try {
            return (Class<T>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Cursor query(Uri uri, String selection) {
        return app.getContentResolver().query(uri, null, selection, null, null);
    }

    public Uri insert(Uri uri, ContentValues values) {
        return app.getContentResolver().insert(uri, values);
    }

    public int update(Uri uri, ContentValues values, String selection) {
        return app.getContentResolver().update(uri, values, selection, null);
    }

    public int delete(Uri uri, String selection) {
        return app.getContentResolver().delete(uri, selection, null);
    }

    /** Prints the activity in front, any dialog or toast, and the view tree; saves a PNG under target/. */
    public File screen() {
        Activity activity = front();
        out.println("=== screen: " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        Dialog dialog = activity == null ? null : dialogOf(activity);
        if (dialog != null) {
            out.println("--- dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.println("--- toast: " + toast);
        if (activity == null) return null;
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        return png(root);
    }

    private void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isFocused()) line.append(" [FOCUSED]");
        out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private File png(View root) {
        int width = root.getWidth() > 0 ? root.getWidth() : 1920;
        int height = root.getHeight() > 0 ? root.getHeight() : 1080;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = activities.isEmpty() ? null : dialogOf(activities.peek().get());
        if (dialog != null && dialog.isShowing()) {
            // the dialog's window lies over the activity's, centred
            View top = dialog.getWindow().getDecorView();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/screen-" + (++screens) + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            out.println("[host] can't write " + file + ": " + e);
            return null;
        }
        out.println("--- saved " + file.getAbsolutePath());
        return file;
    }

    /** Runs one step of the start command's list (see the README). */
    public void run(String step) {
        String[] words = step.trim().split("\\s+");
        String verb = words[0];
        List<String> args = Arrays.asList(words).subList(1, words.length);
        switch (verb) {
            case "key":
                for (String key : args) key(key);
                break;
            case "wait":
                idle(Long.parseLong(args.get(0)));
                break;
            case "screen":
                screen();
                break;
            case "launcher":
                launch();
                break;
            case "start":
                startActivity(intent(args));
                break;
            case "service":
                startService(intent(args));
                break;
            case "broadcast":
                broadcast(intent(args));
                break;
            case "query":
                printCursor(query(Uri.parse(args.get(0)), args.size() > 1 ? join(args.subList(1, args.size())) : null));
                break;
            case "insert":
                out.println("inserted: " + insert(Uri.parse(args.get(0)), values(args.subList(1, args.size()))));
                break;
            case "update": {
                int where = args.indexOf("where");
                List<String> set = args.subList(1, where < 0 ? args.size() : where);
                String selection = where < 0 ? null : join(args.subList(where + 1, args.size()));
                out.println("updated: " + update(Uri.parse(args.get(0)), values(set), selection));
                break;
            }
            case "delete":
                out.println("deleted: " + delete(Uri.parse(args.get(0)),
                        args.size() > 1 ? join(args.subList(1, args.size())) : null));
                break;
            case "voice":
                // the voice host's part: list the scene's commands, or hear a phrase
                if (args.get(0).equals("query")) {
                    com.iflytek.xiri.scene.ISceneListener scene = com.iflytek.xiri.scene.Scene.current();
                    out.println("voice commands: " + (scene == null ? "(no scene)" : scene.onQuery()));
                } else {
                    out.println("voice feedback: " + com.iflytek.xiri.scene.Scene.say(join(args.subList(1, args.size()))));
                }
                idle(0);
                break;
            case "phone":
                phone(args);
                break;
            case "jd":
                // the shopper confirming the JD login on the phone
                out.println("jd confirm: " + com.lanvezo.stubs.jd.JdCloudServer.confirm(
                        com.lanvezo.stubs.jd.JdCloudServer.lastAuthCode(), args.get(1)));
                idle(0);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private final Map<String, Phone> phones = new HashMap<>();

    /** A phone's part in the multiscreen link: "phone USER bind NICK | project CODE [TYPE INDEX] | key KEY | search TEXT". */
    private void phone(List<String> args) {
        String box = com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().getUserProfile().getUserID();
        try {
            Phone phone = phones.get(args.get(0));
            if (phone == null) {
                phone = whileIdling(() -> new Phone(args.get(0)));
                phones.put(args.get(0), phone);
            }
            Phone user = phone;
            switch (args.get(1)) {
                case "bind":
                    out.println("phone bound: " + whileIdling(() -> user.bind(box, args.get(2))));
                    break;
                case "project": {
                    String type = args.size() > 3 ? args.get(3) : "0";
                    int index = args.size() > 4 ? Integer.parseInt(args.get(4)) : 0;
                    String id = whileIdling(() -> user.project(box, args.get(2), type, index, 0, args.get(2), "", ""));
                    out.println("phone projection result: " + whileIdling(() -> user.result(id, 15000)));
                    break;
                }
                case "key":
                    whileIdling(() -> { user.key(box, args.get(2)); return null; });
                    break;
                case "search":
                    whileIdling(() -> { user.search(box, join(args.subList(2, args.size()))); return null; });
                    break;
                default:
                    throw new IllegalArgumentException("unknown phone step: " + args);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idle(500);
    }

    /** Runs work on another thread while the main looper goes on, as the phone is another device. */
    private <T> T whileIdling(java.util.concurrent.Callable<T> work) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(work);
        new Thread(task, "phone").start();
        while (!task.isDone()) idle(50);
        try {
            return task.get();
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** Closes the phones' links. */
    public void close() {
        for (Phone phone : phones.values()) phone.close();
        phones.clear();
    }

    /** An intent from "ACTION-or-class [name=value ...]"; name:int=, name:long=, name:bool= give typed extras. */
    public static Intent intent(List<String> args) {
        String target = args.get(0);
        Intent intent = new Intent();
        try {
            Class.forName(target);
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), target));
        } catch (ClassNotFoundException e) {
            intent.setAction(target);
        }
        for (String extra : args.subList(1, args.size())) {
            int eq = extra.indexOf('=');
            String name = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (name.endsWith(":int")) intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            else if (name.endsWith(":long")) intent.putExtra(name.substring(0, name.length() - 5), Long.parseLong(value));
            else if (name.endsWith(":bool")) intent.putExtra(name.substring(0, name.length() - 5), Boolean.parseBoolean(value));
            else if (name.equals("uri")) intent.setData(Uri.parse(value));
            else intent.putExtra(name, value);
        }
        return intent;
    }

    private static ContentValues values(List<String> pairs) {
        ContentValues values = new ContentValues();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            values.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return values;
    }

    private static String join(List<String> words) {
        return String.join(" ", words);
    }

    private void printCursor(Cursor cursor) {
        if (cursor == null) {
            out.println("query: null cursor");
            return;
        }
        try {
            out.println("query: " + cursor.getCount() + " rows " + Arrays.toString(cursor.getColumnNames()));
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder("  ");
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                }
                out.println(row);
            }
        } finally {
            cursor.close();
        }
    }
}
