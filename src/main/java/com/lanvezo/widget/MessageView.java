/*
 * A custom view that shows a list of text messages over a background image that slides in from the
 * right. setMessage replaces the list and restarts the slide-in. The slide-in lasts 600 ms, after
 * which the icon and text are drawn. With one message, text that is too wide scrolls left in a
 * loop. With several messages, a delayed handler message advances the index, the old line slides
 * up and the new one rises in over 600 ms, and then the new line scrolls if needed. Timing is
 * driven by animation-clock timestamps checked in onDraw, which keeps requesting redraws while
 * messages are shown.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.ui.utils.CustomGlideExtension;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageView extends View {
    private final TextPaint mPaint;
    /**
     * Fraction of the 600 ms slide-in that has passed, 0 to 1; it sets how far the background has
     * entered from the right.
     */
    private float backgroundShowPercentage;
    /**
     * Start time of the slide-in; 0 means onDraw should stamp it on its next frame.
     */
    private long mShowAnimationTime;
    /**
     * True while the slide-in runs; icon and text are drawn only after it is cleared.
     */
    private boolean mShowAnimationFlag;
    private List<String> mMessages;
    /**
     * Start of the current message transition, used both for the 600 ms vertical change and, after
     * it, for the marquee offset.
     */
    private long mMessageLoopAnimationTime;
    private final TextPaint messagePaint;
    private final Paint.FontMetricsInt messageMetricsInt;
    /**
     * Progress of the vertical change between two messages, 0 to 1; at 1 the current message is
     * static or scrolling.
     */
    private float messageLoopPercentage;
    /**
     * Index of the current message; reads take it modulo the list size.
     */
    private int messageIndex;
    private final Drawable mIconDrawable;
    private final Drawable mBackgroundDrawable;
    private final boolean shouldShowMessageBackground;
    private final float mScale;
    private final float mIconScale;
    /**
     * Pixels scrolled per 33 ms marquee step; for example, density 1.5 gives 30 × 1.5 / 33 ≈ 1.36
     * px.
     */
    private final float mScrollUnit;
    private final int mMessageBackgroundWidth;
    private final int mMessageIconWidth;
    private final int mMessageIconHeight;
    private final int mMessageIconPaddingLeft;
    private final int mMessageTextPaddingLeft;
    private final int mMessageTextSize;
    /**
     * Width available to text inside the background; at a 1920 px window this is 783 − 70 − 22 =
     * 691 px.
     */
    private final int messageLimitedWidth;
    /**
     * Holds the pending "next message" event; startMessageDelay keeps at most one queued.
     */
    private MessageHandler messageHandler;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MessageView, defStyleAttr, 0);

        // The default scales from a 1920-wide layout, so a 1280 px window gives 1280 × 27 / 1920 =
        // 18 px.
        float titleSize = array.getDimension(R.styleable.MessageView_message_text_size, DisplayUtils.getWindowWidth(context) * 27 / 1920);

        shouldShowMessageBackground = array.getBoolean(R.styleable.MessageView_message_background_visible, true);
        array.recycle();

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(titleSize);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mMessages = new ArrayList<>();
        backgroundShowPercentage = 0;
        messageHandler = new MessageHandler(this);
        messageIndex = 0;
        messagePaint = new TextPaint();
        messagePaint.setAntiAlias(true);
        messagePaint.setColor(Color.WHITE);

        mShowAnimationFlag = true;

        mIconDrawable = ImageUtils.loadRes(R.mipmap.message_icon);
        mBackgroundDrawable = ImageUtils.loadRes(R.mipmap.message_background);
        final int windowWidth = DisplayUtils.getWindowWidth(context);
        mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
        mBackgroundDrawable.setBounds(0, 0, mBackgroundDrawable.getIntrinsicWidth(), mBackgroundDrawable.getIntrinsicHeight());

        // Layout sizes scale from a 1920 px design width with integer division; for example, the
        // background width at 1280 px is 1280 × 783 / 1920 = 522.
        mMessageBackgroundWidth = windowWidth * 783 / 1920;
        mMessageIconWidth = windowWidth * 29 / 1920;
        mMessageIconHeight = windowWidth * 29 / 1920;
        mMessageIconPaddingLeft = windowWidth * 22 / 1920;
        mMessageTextPaddingLeft = windowWidth * 70 / 1920;
        mMessageTextSize = windowWidth * 27 / 1920;

        // The message_text_size attribute (default mMessageTextSize) sizes the drawn messages.
        messagePaint.setTextSize(titleSize);
        messageMetricsInt = messagePaint.getFontMetricsInt();

        // Scale factor that makes the background image, drawn at its intrinsic size, span
        // mMessageBackgroundWidth.
        mScale = (float) mMessageBackgroundWidth / mBackgroundDrawable.getIntrinsicWidth();
        mIconScale = (float) mMessageIconWidth / mIconDrawable.getIntrinsicWidth();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;

        mScrollUnit = (30f * density / 33f);

        messageLimitedWidth = mMessageBackgroundWidth - mMessageTextPaddingLeft - mMessageIconPaddingLeft;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no messages nothing is drawn and no further redraw is requested, so the animation
        // stops.
        if (mMessages.isEmpty()) {
            return;
        }
        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        // The first frame after showAnimation stamps the slide-in start time.
        if (mShowAnimationTime == 0) {
            mShowAnimationTime = AnimationUtils.currentAnimationTimeMillis();
        }

        drawBackground(canvas, bounds);

        if (!mShowAnimationFlag) {
            // Narrows the bounds to a vertically centred band one text line tall; the icon and
            // text positions are computed inside it.
            final int messageHeight = messageMetricsInt.descent - messageMetricsInt.ascent;
            bounds.top = (canvas.getHeight() - messageHeight) / 2;
            bounds.bottom = bounds.top + messageHeight;
            drawIcon(canvas, bounds);
            drawMessage(canvas, bounds);
        }
    }

    private void drawIcon(Canvas canvas, Rect bounds) {
        canvas.save();
        // Centres the icon vertically within the band, offset from the left by the icon padding.
        canvas.translate(bounds.left + mMessageIconPaddingLeft, bounds.top + bounds.height() / 2 - mMessageIconHeight / 2);
        // The drawable's bounds are its intrinsic size, so scaling makes it mMessageIconWidth
        // wide.
        canvas.scale(mIconScale, mIconScale);
        mIconDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawMessage(Canvas canvas, Rect bounds) {
        canvas.save();
        final int size = mMessages.size();
        final Rect bounds1 = new Rect(bounds);
        bounds1.left += mMessageTextPaddingLeft;
        bounds1.right -= mMessageIconPaddingLeft;

        final int messageHeight = messageMetricsInt.descent - messageMetricsInt.ascent;
        // Baseline for the line of text; ascent is negative, so subtracting it moves the baseline
        // below the top of the band.
        final int y = bounds.top + (bounds.height() - messageHeight) / 2 - messageMetricsInt.ascent;
        if (size == 1) {
            final String message = getMessage(0);

            canvas.clipRect(bounds1);
            float firstOffset = getLeftMarquee(message, messageLimitedWidth);
            final float messageWidth = getTextWidth(messagePaint, message);
            canvas.drawText(message, bounds1.left + firstOffset, y, messagePaint);
            // A negative offset means the text is scrolling, so a second copy follows 90 px after
            // the end of the first and the loop shows no gap.
            if (firstOffset < 0) {
                canvas.drawText(message, bounds1.left + messageWidth + firstOffset + 90, y, messagePaint);
            }
        } else if (size > 1) {
            canvas.clipRect(bounds1);
            // When the transition is finished, the current message is drawn in full and scrolls if
            // it is too wide.
            if (messageLoopPercentage >= 1) {
                final String message = getMessage(messageIndex % size);
                final float offset = getLeftMarquee(message, messageLimitedWidth);
                canvas.drawText(message, bounds1.left + offset, y, messagePaint);
            } else {
                // Adding size before the modulo wraps index 0 to the last message; for example,
                // with index 0 and size 3 it gives 2.
                final String lastMessage = getClipMessage((messageIndex - 1 + size) % size, messageLimitedWidth);

                final String message = getClipMessage(messageIndex % size, messageLimitedWidth);
                // The outgoing line moves up by the band height times the progress, and the
                // incoming line rises from one band height below into place.
                canvas.drawText(lastMessage, bounds1.left, y - bounds.height() * messageLoopPercentage, messagePaint);
                canvas.drawText(message, bounds1.left, y + bounds.height() * (1 - messageLoopPercentage), messagePaint);
                // Advanced after drawing, so the next frame uses the new progress.
                computeMessageLoopPercentage();
            }
        }
        canvas.restore();
        // Requests another frame on every draw while messages exist; this keeps the marquee and
        // transitions moving.
        postInvalidate();
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        messagePaint.setTextSize(size);
        // Refills the existing metrics object, which onDraw and drawMessage read for line height
        // and baseline.
        messagePaint.getFontMetricsInt(messageMetricsInt);
    }

    private String getClipMessage(int i, int limitedWidth) {
        String message = "";
        // An index past the end gives an empty string instead of throwing.
        if (mMessages != null && mMessages.size() > i) {
            message = mMessages.get(i);
            final float messageLength = messagePaint.measureText(message);
            if (messageLength > limitedWidth) {
                float ellipsizeWidth = messagePaint.measureText("...");
                // Width for "..." is reserved before ellipsizing, so the ellipsized text still fits
                // inside limitedWidth.
                message = TextUtils.ellipsize(message, messagePaint, limitedWidth - ellipsizeWidth, TextUtils.TruncateAt.END).toString();
            }
        }
        return message;
    }

    private void computeMessageLoopPercentage() {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        // Example: 300 ms after the transition start the progress is 0.5; from 600 ms on it is
        // clamped to 1.
        messageLoopPercentage = (now - mMessageLoopAnimationTime) / 600f;
        if (messageLoopPercentage >= 1) {
            messageLoopPercentage = 1f;
        }
    }

    private float getLeftMarquee(String message, float width) {
        final float messageLength = getTextWidth(messagePaint, message);
        float offset = 0;
        // Text that fits is never scrolled and keeps offset 0.
        if (messageLength > width) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            // Integer division by 33 makes the offset advance in whole steps. The first 600 ms
            // belong to the vertical transition, and callers reach this only after they have
            // passed. With a scroll unit of 1 px, 3300 ms past that point gives 100 px.
            offset = (now - mMessageLoopAnimationTime - 600) / 33L * mScrollUnit;
            // After scrolling the text width plus the 90 px gap, the second copy sits exactly
            // where the first started. The offset then resets, and the start time is moved so the
            // cycle begins again from there.
            if (offset >= messageLength + 90) {
                offset = 0;
                mMessageLoopAnimationTime = now - 600;
            }
        }
        return -offset;
    }

    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each character's width is rounded up, so the sum can slightly exceed
                // measureText; the marquee and delay timing use this value.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    private void drawBackground(Canvas canvas, Rect bounds) {
        if (shouldShowMessageBackground) {
            final RectF background = new RectF(bounds);
            // The left edge slides from the right edge to the left edge as the progress goes from
            // 0 to 1; for example, 0.5 in an 800 px view puts it at 400.
            background.left = bounds.right - backgroundShowPercentage * bounds.width();
            canvas.save();
            canvas.translate(background.left, bounds.top);
            canvas.scale(mScale, mScale);
            // In gray mode the background is tinted with the grayscale color filter.
            if (ImageUtils.checkGrayModel()) {
                mBackgroundDrawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            }
            mBackgroundDrawable.draw(canvas);
            canvas.restore();
        }
        // Runs even when the background is hidden, so the text still waits for the 600 ms
        // slide-in.
        computeBackgroundPercentage();
    }

    private void computeBackgroundPercentage() {
        if (mShowAnimationFlag) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            // Ends the slide-in after 600 ms. Moving the loop start back by 600 ms makes the
            // transition progress 1 at once, so the first message appears without a vertical
            // change and can scroll right away.
            if (now > mShowAnimationTime + 600) {
                mShowAnimationFlag = false;
                backgroundShowPercentage = 1;
                mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis() - 600;
                computeMessageLoopPercentage();
                // Schedules the switch to the next message; startMessageDelay does nothing for a
                // single message.
                startMessageDelay();
            } else {
                backgroundShowPercentage = (now - mShowAnimationTime) / 600f;
                postInvalidate();
            }
        }
    }

    private void increaseMessageIndex() {
        if (!mMessages.isEmpty()) {
            // Starts a new vertical transition from 0 at the current time, with the index wrapping
            // around the list.
            messageLoopPercentage = 0;
            messageIndex = (messageIndex + 1) % mMessages.size();
            mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            // Each switch schedules the next one, so the handler and this method form the rotation
            // loop.
            startMessageDelay();
        }
    }

    private void startMessageDelay() {
        if (mMessages.size() > 1) {
            long time = 0;
            final String message = getMessage(messageIndex % mMessages.size());
            if (!TextUtils.isEmpty(message)) {
                int messageWidth = getTextWidth(messagePaint, message);
                // Time to scroll the overflowing part plus 30 px, at 33 ms per step. Example:
                // width 1000, limit 691, unit 1 px gives (30 + 309) × 33 = 10197 ms, and adding
                // 600 gives 10797 ms.
                float marqueeTime = (30 + messageWidth - messageLimitedWidth) / mScrollUnit * 33f;
                time = (long) (600 + marqueeTime);
            }
            // Short messages give a negative or small marquee time, so every message stays at
            // least 4 seconds.
            if (time < 4000) {
                time = 4000;
            }
            LogUtils.debug("MessageView", "startMessageDelay after delayTime = " + time);
            // Removes any earlier pending switch, so only one is ever queued.
            messageHandler.removeMessages(0);
            messageHandler.sendEmptyMessageDelayed(0, time);
        }
    }

    private String getMessage(int i) {
        String message = "";
        if (mMessages != null && mMessages.size() > i) {
            message = mMessages.get(i);
        }
        return message;
    }

    public void setMessage(List<String> messages) {
        // Copies the caller's entries into the view's own list. A null list leaves the view empty,
        // and onDraw then draws nothing.
        mMessages.clear();
        if (messages == null) {
            LogUtils.debug("MessageView", "setMessage length = null");
            postInvalidate();
        } else {
            LogUtils.debug("MessageView", "setMessage length = " + messages.size());
            mMessages.addAll(messages);
            // Any non-null list restarts the slide-in; messageIndex is kept, and reads take it
            // modulo the new size.
            showAnimation();
        }
    }

    public int getMessageSize() {
        return mMessages.size();
    }

    private void showAnimation() {
        mShowAnimationTime = 0;
        mShowAnimationFlag = true;
        postInvalidate();
    }

    private static class MessageHandler extends Handler {
        /**
         * The view is held weakly, so a queued delayed message does not keep a strong reference to
         * it; once it is collected, messages are ignored.
         */
        final WeakReference<MessageView> weakReference;

        /**
         * Uses the looper of the thread that constructs the view.
         */
        MessageHandler(MessageView messageView) {
            weakReference = new WeakReference<>(messageView);
        }

        @Override
        public void dispatchMessage(Message msg) {
            final MessageView messageView = weakReference.get();
            if (messageView != null) {
                messageView.increaseMessageIndex();
            }
        }
    }
}
