package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.launcher.fragment.ContentViewImpl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The floor titles that the home page's floor list draws as it scrolls. */
public class FloorTitleTest extends HomePageTest {

    @Test
    public void theTopShownFloorKeepsItsTitleAfterTheFloorsScroll() {
        home();
        // down to the tabs, over to Movies and down its four floors to the last one
        key("DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        View focused = launcher.getCurrentFocus();
        assertEquals("Harbour Lights", ((TextView) focused.findViewById(R.id.cell_title)).getText().toString());

        // the list scrolled the first floor away; the floor now on top still has its title drawn
        View floors = focused;
        while (!(floors.getParent() instanceof ContentViewImpl)) floors = (View) floors.getParent();
        RecyclerView list = (RecyclerView) floors;
        assertEquals(1, list.getChildAdapterPosition(list.getChildAt(0)));
        List<String> drawn = new ArrayList<>();
        list.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("Trailers", "Live", "More movies"), drawn);
    }
}
