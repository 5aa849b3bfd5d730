package com.lanvezo.ott.inside.devtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.inside.devtool.utils.LogCapture;
import com.valvonia.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class DevToolTest extends AppTest {

    @After
    public void realLogCommand() {
        LogCapture.sSource = LogCapture.PROCESS;
    }

    private Activity open(String fragment) {
        Activity tool = host.startActivity(new Intent(host.app(), DevToolActivity.class).putExtra("fragment", fragment));
        host.idle(300);
        return tool;
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Moves the focus to the view and presses OK on it. */
    private void press(View view) {
        view.requestFocus();
        host.key("DPAD_CENTER");
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    private static SysConfig config() {
        return ConfigProxy.getInstance().getSysConfig();
    }

    private static File write(String dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void appListAndSystemInfoShowTheBox() {
        Activity apps = open("ApkInfoFragment");
        RecyclerView list = apps.findViewById(R.id.listApkInfo);
        assertEquals(host.app().getPackageName(),
                ((TextView) list.getChildAt(0).findViewById(R.id.txtApkPkg)).getText().toString());

        Activity env = open("SysEnvFragment");
        List<String> rows = rows(env.findViewById(R.id.listSysEnv));
        assertTrue(rows.toString(), rows.contains("IP: 192.168.1.100"));
        assertTrue(rows.toString(), rows.contains("SN: " + config().getSn()));
    }

    @Test
    public void clearDataClearsOnlyTheCheckedItems() throws IOException {
        File userId = write(config().getConfigPath(), "user.properties", "UserID=U1");
        File image = write(config().getImgCachePath(), "poster.png", "png");
        File upgrade = write(config().getUpgradeCachePath(), "package.apk", "apk");
        Activity tool = open("ClearDataFragment");
        ListView list = tool.findViewById(R.id.clearContentList);
        list.requestFocus();
        host.key("DPAD_CENTER");
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        press(tool.findViewById(R.id.btnClear));
        assertFalse(userId.exists());
        assertFalse(image.exists());
        assertTrue(upgrade.exists());
        assertEquals("Image cache", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void clearDataClearsTheCheckedItemAfterTheListScrolled() throws IOException {
        File upgrade = write(config().getUpgradeCachePath(), "package.apk", "apk");
        Activity tool = open("ClearDataFragment");
        ListView list = tool.findViewById(R.id.clearContentList);
        list.requestFocus();
        // down to the last item: on this TV screen the list scrolls
        for (int i = 0; i < 7; i++) host.key("DPAD_DOWN");
        assertTrue(list.getFirstVisiblePosition() > 0);
        // back up to "Upgrade cache" and check it
        for (int i = 0; i < 3; i++) host.key("DPAD_UP");
        host.key("DPAD_CENTER");
        press(tool.findViewById(R.id.btnClear));
        assertEquals("Upgrade cache", ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.exists());
    }

    @Test
    public void configEditorListsTheConfigFilesAndSavesAnEdit() throws IOException {
        File file = write(config().getConfigPath(), "epg.properties", "EpgDelay=5");
        Activity tool = open("EditCusConfigFragment");
        ListView list = tool.findViewById(R.id.listConfig);
        assertEquals("[epg.properties]", rows(list).toString());
        list.requestFocus();
        host.key("DPAD_CENTER");
        Activity editor = host.front();
        assertEquals(EditFileActivity.class, editor.getClass());
        TextView text = editor.findViewById(R.id.txtFile);
        assertEquals("EpgDelay=5", text.getText().toString().trim());
        text.requestFocus();
        host.key("7");
        press(editor.findViewById(R.id.btnSaveConfig));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(text.getText().toString(), saved.trim());
        assertTrue(saved, saved.contains("7") && saved.contains("EpgDelay="));
    }

    /** A logcat that prints one line and runs until it is ended. */
    static final class FakeLogcat extends InputStream {
        volatile boolean ended;
        private boolean sent;

        @Override
        public int read() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (!sent) {
                sent = true;
                byte[] line = "I/Launcher( 7): captured\n".getBytes(StandardCharsets.UTF_8);
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
            while (!ended) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            return -1;
        }

        @Override
        public void close() {
            ended = true;
        }
    }

    @Test
    public void logcatCaptureStartsIntoTheChosenStorageAndStops() throws IOException {
        FakeLogcat logcat = new FakeLogcat();
        LogCapture.sSource = command -> logcat;
        Activity tool = open("LogcatFragment");
        // no USB disk on this box: choose the internal storage in the location list
        press(tool.findViewById(R.id.locationSpinner));
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        ListView types = tool.findViewById(R.id.logTypeList);
        types.requestFocus();
        host.key("DPAD_CENTER");
        press(tool.findViewById(R.id.btnStart));
        File dir = new File(Environment.getExternalStorageDirectory(), "BesTV/logcat");
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertEquals("I/Launcher( 7): captured\n", log);
        assertFalse(logcat.ended);

        press(tool.findViewById(R.id.btnStop));
        waitFor(() -> logcat.ended);
    }

    private static ViewGroup row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (name.equals(((Button) row.findViewById(R.id.btnStartTest)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void apiTesterRunsACaseAgainstTheServerAndShowsItsAnswer() {
        host.launch();
        waitFor(() -> host.front() instanceof WelcomeActivity);
        Activity tool = open("ApiTestFragment");
        RecyclerView list = tool.findViewById(R.id.apiTestList);
        press(row(list, "UI layout").findViewById(R.id.btnStartTest));
        // the row is bound anew with its result
        waitFor(() -> "Success".equals(((TextView) row(list, "UI layout").findViewById(R.id.testResult)).getText().toString()));
        TextView status = row(list, "UI layout").findViewById(R.id.testResult);
        press(status);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String answer = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(answer, answer.startsWith("API:http://127.0.0.1:18080/OttService/QueryUiLayout")
                && answer.contains("StatusCode:200") && answer.contains("\"code\":\"TAB_HOME\""));
    }

    @Test
    public void apiTesterLeftBeforeTheAnswerComesDoesNotCrash() {
        host.launch();
        waitFor(() -> host.front() instanceof WelcomeActivity);
        Activity tool = open("ApiTestFragment");
        press(row(tool.findViewById(R.id.apiTestList), "UI layout").findViewById(R.id.btnStartTest));
        host.key("BACK");
        assertTrue(tool.isDestroyed());
        host.idle(2000);
        assertNothingCrashed();
    }
}
