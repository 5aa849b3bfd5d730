/*
 * Holds one item cell of a RecyclerView: a two-line, end-ellipsized TextView whose size, padding,
 * text size and margins are scaled from the screen width against a reference width of 1924. The
 * constructor fixes the sizes once; bindView then sets margins, the title, and a text color and
 * background chosen from whether the item is the selected one and whether its position is the
 * focused one, and tags the view with the item.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    private static final int DEFAULT_ITEM_RELATIVE_MARGIN = 4;
    private static final int DEFAULT_ITEM_PAGESIZE = 5;
    private static final int DEFAULT_ITEM_HORIZONTAL_PADDING = 27;
    private static final int DEFAULT_ITEM_RELATIVE_WIDTH = 380;
    private static final int DEFAULT_ITEM_RELATIVE_HEIGHT = 150;
    private static final int DEFAULT_ITEM_TEXT_SIZE = 30;

    private final int width;
    private final int relativeTotalWidth;

    public AlbumViewHolder(View itemView) {
        super(itemView);

        // The cell can take focus, but not when the device is in touch mode.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(false);

        textView = (TextView) itemView.findViewById(R.id.topic_top_item_text);
        textView.setLines(2);
        textView.setMinLines(2);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // The cast needs the text view's parent to be a FrameLayout; the params object is changed
        // in place below.
        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams) textView.getLayoutParams();

        // Every size is width times a constant over 1924 in integer math; on a 1920-pixel screen
        // the text is 29 px, the cell 379 by 149, the padding 26 and the margin 3.
        relativeTotalWidth = 1924;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) itemView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                width * DEFAULT_ITEM_TEXT_SIZE /relativeTotalWidth);

        int relativeWidth = width * DEFAULT_ITEM_RELATIVE_WIDTH / relativeTotalWidth;
        int relativeHeight = width * DEFAULT_ITEM_RELATIVE_HEIGHT / relativeTotalWidth;
        int paddingHorizontal = width * DEFAULT_ITEM_HORIZONTAL_PADDING / relativeTotalWidth;
        layoutParams.width = relativeWidth;
        layoutParams.height = relativeHeight;
        textView.setPadding(paddingHorizontal,
                0, paddingHorizontal, 0);
    }

    /**
     * The first position gets a margin on both sides and each later one only on the right, so
     * neighbouring cells stay one margin apart.
     */
    public void bindView(AlbumItem item, AlbumItem selected, int pos, int focus) {
        int margin = width * DEFAULT_ITEM_RELATIVE_MARGIN / relativeTotalWidth;
        if (pos == 0) {
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(margin, 0, margin, 0);
        } else {
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, margin, 0);
        }

        textView.setText(item.getTitle());

        // The selected item is matched by reference, not by equals. Selected cells always use
        // white text, with a focused or plain selected background; unselected cells are white on a
        // focused background or use the color state list on the normal background.
        if (selected == item) {
            textView.setTextColor(Color.WHITE);
            if (focus == pos) {
                ImageUtils.loadRes(R.drawable.ic_full_play_item_focused_selected, textView);
            } else {
                ImageUtils.loadRes(R.drawable.ic_full_play_item_selected, textView);
            }
        } else {
            if (focus == pos) {
                textView.setTextColor(Color.WHITE);
                ImageUtils.loadRes(R.drawable.ic_full_play_item_focused, textView);
            } else {
                ColorStateList stateList = itemView.getResources().getColorStateList(R.color.topic_item_text_color);
                textView.setTextColor(stateList);
                ImageUtils.loadRes(R.drawable.ic_full_play_item_normal, textView);
            }
        }

        // Storing the item as the tag lets code holding only the view get the bound item back.
        itemView.setTag(item);
    }
}
