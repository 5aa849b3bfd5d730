package com.lanvezo.ott.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.TextView;

import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.noviceguide.WelcomeActivity;
import com.lanvezo.stubs.signin.SignInService;
import com.valvonia.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The boot guide on the splash, its error dialog when the sign-in refuses, and the loading image. */
public class GuideTest extends AppTest {
    private final List<String> seen = new ArrayList<>();
    private final GuideUiListener recorder = new GuideUiListener() {
        @Override
        public void onGuideUiChanged(IGuideState state) {
            seen.add(state.getGuideStateConstant().name());
        }

        @Override
        public void onGuideInternetStatusChanged(IGuideState state, boolean connected) {
        }

        @Override
        public void onGuideError(IGuideState state) {
            seen.add("error " + state.getGuideStateConstant().name());
        }

        @Override
        public void onGuideFinished() {
            seen.add("finished");
        }
    };

    @Test
    public void refusedSignInShowsTheErrorDialogAndRetryRunsTheGuideToTheEnd() {
        SignInService.setRefuse(true);
        try {
            GuideManager.getInstance().addGuideListener(recorder);
            host.launch();
            TextView step = host.front().findViewById(R.id.tv_loading_info);
            assertTrue("the splash shows", step.isShown());

            await("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Account opening failed",
                    ((TextView) dialog.findViewById(R.id.sweet_title)).getText().toString());
            assertTrue(((TextView) dialog.findViewById(R.id.sweet_content)).getText().toString().contains("open refused"));
            assertEquals(Arrays.asList("INIT", "OPEN", "error OPEN"), seen);

            // the sign-in works again; Retry runs the guide on from the open step
            SignInService.setRefuse(false);
            host.key("DPAD_RIGHT");
            host.key("DPAD_CENTER");
            await("the welcome page", () -> host.front() instanceof WelcomeActivity);
            assertEquals(Arrays.asList("INIT", "OPEN", "error OPEN", "OPEN", "LOGIN", "UPGRADE", "GUIDE_DONE", "finished"),
                    seen);
        } finally {
            SignInService.setRefuse(false);
        }
        // once signed in, the loading image is fetched and stored where the splash takes it from
        await("the loading image", () -> new File(UpgradeResTask.getInstance().getLoadingBgUrl()).length() > 0);
    }

    private void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no " + what + " within 30 s; guide states: " + seen);
            host.idle(100);
        }
    }
}
