package com.lanvezo.ott.diagnosistool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.ui.DNSDiagnoseActivity;
import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity;
import com.lanvezo.ott.diagnosistool.ui.RecordActivity;
import com.lanvezo.ott.diagnosistool.ui.UploadActivity;
import com.lanvezo.ott.inside.devtool.utils.LogCapture;
import com.lanvezo.stubs.diagnosis.LogUploadServer;
import com.valvonia.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

public class DiagnosisTest extends AppTest {

    /** A log command that prints one line and then runs until it is ended. */
    static final class FakeLog extends InputStream {
        private final byte[] line = "01-01 00:00:00.000 I/Player( 42): diagnosis line\n".getBytes(StandardCharsets.UTF_8);
        private boolean sent;
        private volatile boolean closed;
        private final boolean endsAlone;

        FakeLog(boolean endsAlone) {
            this.endsAlone = endsAlone;
        }

        @Override
        public int read() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (!sent) {
                sent = true;
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
            while (!closed && !endsAlone) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return -1;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @After
    public void realLogCommand() {
        LogCapture.sSource = LogCapture.PROCESS;
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            host.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    @Test
    public void networkDiagnosisShowsTheAddressesAndEachCheck() {
        host.startActivity(new Intent(host.app(), NetworkDiagnoseActivity.class));
        waitFor(() -> text(R.id.diagnose_speed).endsWith("KB/s"));
        assertEquals("IP address: 192.168.1.100", text(R.id.ip_addr));
        assertEquals("Gateway: 192.168.1.1", text(R.id.gateway_addr));
        assertEquals("DNS: 192.168.1.1, 192.168.1.2", text(R.id.dns_addr));
        assertEquals("Passed", text(R.id.diagnose_connect));
        assertEquals("Passed", text(R.id.diagnose_dns));
        assertEquals("Passed", text(R.id.diagnose_server_connect));
    }

    @Test
    public void dnsScreenShowsTheCurrentDnsAndSwitchesTheWifiNetworkToAPreset() throws Exception {
        Activity dns = host.startActivity(new Intent(host.app(), DNSDiagnoseActivity.class));
        assertEquals("192", text(R.id.dns1_edit1));
        assertEquals("2", text(R.id.dns2_edit4));

        dns.findViewById(R.id.diagnose_dns_choice_baidu).requestFocus();
        host.key("DPAD_CENTER");
        host.idle(500);
        assertEquals("DNS changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("180", text(R.id.dns1_edit1));
        assertEquals(3, dns.getSharedPreferences("bestv_dns_sp", 0).getInt("DNS_SP_KEY_METHOD", -1));
        WifiManager wifi = host.app().getSystemService(WifiManager.class);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals(InetAddress.getByName("180.76.76.76"),
                network.getIpConfiguration().getStaticIpConfiguration().getDnsServers().get(0));

        // another preset right after, with no reconnect in between
        dns.findViewById(R.id.diagnose_dns_choice_ali).requestFocus();
        host.key("DPAD_CENTER");
        host.idle(500);
        assertEquals("DNS changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("223", text(R.id.dns1_edit1));
    }

    @Test
    public void recordingIsUploadedWhenTheUploadBroadcastComes() {
        LogCapture.sSource = command -> new FakeLog(false);
        int before = LogUploadServer.received().size();
        host.startActivity(new Intent(host.app(), RecordActivity.class).putExtra("TYPE_KEY", 0));
        host.key("DPAD_CENTER");
        host.idle(500);
        host.broadcast(new Intent("com.lanvezo.ott.diagosistool.receiver.upload"));
        waitFor(() -> LogUploadServer.received().size() > before);
        LogUploadServer.Upload upload = LogUploadServer.received().get(before);
        assertEquals("0", upload.fields.get("type"));
        assertTrue(upload.text().contains("I/Player( 42): diagnosis line"));
        assertEquals(UploadActivity.class, host.front().getClass());
        waitFor(() -> text(R.id.upload_state).startsWith("The log was uploaded"));
    }

    @Test
    public void anErrorRecordUploadsItselfUnlessTheLogCommandFails() {
        // type 1 (an error): the service dumps the log and sends the upload broadcast itself
        LogCapture.sSource = command -> new FakeLog(true);
        int before = LogUploadServer.received().size();
        host.startActivity(new Intent(host.app(), RecordActivity.class).putExtra("TYPE_KEY", 1));
        host.key("DPAD_CENTER");
        waitFor(() -> LogUploadServer.received().size() == before + 1);
        assertEquals("1", LogUploadServer.received().get(before).fields.get("type"));

        // no logcat on this machine: the record ends without an upload
        LogCapture.sSource = LogCapture.PROCESS;
        host.startActivity(new Intent(host.app(), RecordActivity.class).putExtra("TYPE_KEY", 1));
        host.key("DPAD_CENTER");
        host.idle(3000);
        assertEquals(before + 1, LogUploadServer.received().size());
    }
}
