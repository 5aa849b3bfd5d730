package com.lanvezo.ott.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.ShownViews;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.valvonia.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The personalised page flow opened by its intent with a param. */
public class PersonalizedPageFlowTest extends AppTest {

    private Activity open(String param) {
        return host.startActivity(new Intent()
                .setClassName(host.app(), PersonalizedPageFlowActivity.class.getName()).putExtra("param", param));
    }

    @Test
    public void validParamShowsItsTabsAndFloorsShortParamItsErrorDialog() {
        Activity page = open("a|b|c|TAB_HOME,TAB_MOVIE|Merged|FLOOR_MOVIE_HOT|1111110");
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 100 && ShownViews.of(root, TypeChangeCellViewGroup.class).isEmpty(); i++) host.idle(100);
        assertTrue(ShownViews.texts(root).containsAll(Arrays.asList("Home", "Movies")));
        assertFalse(ShownViews.of(root, TypeChangeCellViewGroup.class).isEmpty());

        open("a|b|c");
        host.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        host.key("DPAD_CENTER");
        assertSame(page, host.front());
    }
}
