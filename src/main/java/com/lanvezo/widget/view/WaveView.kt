/*
 * Draws a row of vertical bars that pulse up and down. The bar count, width, gap, minimum height
 * and height range come from styled attributes, with defaults scaled to the screen height. An
 * endlessly repeating animator scales each bar's random height factor by a value that falls from 1
 * to 0 every half second, and each repeat draws new factors. The animation starts when the view is
 * set visible and is cancelled, with its listeners removed, when the view is hidden or detached.
 * mIsAnim is set by the animator callbacks and stops startWaveAnim from starting a second run.
 */
package com.lanvezo.widget.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.R
import java.util.Random

class WaveView : View {

    private var mPaint: Paint = Paint()
    private var mAnim: ValueAnimator? = null
    private var mIsAnim: Boolean = false
    private var mDefaultWidth: Int = 0
    private var mDefaultMinHeight: Int = 0
    private var mDefaultWaveInterval: Int = 0
    private var mDefaultWaveMaxRange: Int = 0

    private var mWaveCnt: Int = 0  // 波纹数目
    private var mWaveWidth: Int = 0 // 波纹宽度
    private var mWaveMinHeight: Int = 0   //波纹最小高度
    private var mWaveMaxRange: Int = 0    //波纹高度范围
    private var mWaveInterval: Int = 0   //波纹间隔
    /**
     * One factor per bar, multiplied into mWaveMaxRange when drawing; the array length always
     * equals mWaveCnt.
     */
    private var mWaveHeight = FloatArray(0)   //系数数组


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        // Defaults scale linearly with screen height: on a screen 1080 pixels high, bars are 3
        // wide, at least 11 high, 3 apart and have a range of 13.
        mDefaultWidth = DisplayUtils.getScreenHeight(context) * 3 / 1080
        mDefaultMinHeight = DisplayUtils.getScreenHeight(context) * 11 / 1080
        mDefaultWaveInterval = DisplayUtils.getScreenHeight(context) * 3 / 1080
        mDefaultWaveMaxRange = DisplayUtils.getScreenHeight(context) * 13 / 1080

        val ta = context?.theme?.obtainStyledAttributes(attrs, R.styleable.WaveView, 0, 0)
        val waveColor = ta?.getColor(R.styleable.WaveView_waveColor, Color.WHITE)
        mWaveCnt = ta?.getInteger(R.styleable.WaveView_waveCnt, 3)!!
        mWaveWidth = ta.getDimensionPixelOffset(R.styleable.WaveView_waveWidth, mDefaultWidth)
        mWaveMinHeight = ta.getDimensionPixelOffset(R.styleable.WaveView_waveMinHeight, mDefaultMinHeight)
        mWaveMaxRange = ta.getDimensionPixelOffset(R.styleable.WaveView_waveMaxRange, mDefaultWaveMaxRange)
        mWaveInterval = ta.getDimensionPixelOffset(R.styleable.WaveView_waveInterval, mDefaultWaveInterval)
        ta.recycle()
        mPaint.isAntiAlias = true
        mPaint.color = waveColor!!
        mPaint.strokeWidth = mWaveWidth.toFloat()
        // All factors start at zero, so before the animation runs every bar is drawn at the
        // minimum height.
        mWaveHeight = FloatArray(mWaveCnt)
    }


    private fun initAnim() {
        LogUtils.debug("WaveView", "initAnim")
        if (mAnim == null) {
            val start = 1.0f
            val end = 0.0f
            mAnim = ObjectAnimator.ofFloat(start, end)
            mAnim?.duration = 500
            mAnim?.interpolator = AccelerateDecelerateInterpolator()
            mAnim?.repeatCount = ObjectAnimator.INFINITE
        }
        addAnimListeners()
    }

    private fun addAnimListeners() {
        mAnim?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value = valueAnimator.animatedValue as Float
                for (i in 0 until mWaveHeight.size)
                    // Factors are multiplied on every frame, so the values compound: a factor of
                    // 0.6 after frames at 0.9 and 0.5 becomes 0.27, and it shrinks toward zero
                    // within one cycle.
                    mWaveHeight[i] *= value
                invalidate()
            }
        })
        mAnim?.addListener(animListener)
    }

    private val animListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {
            LogUtils.debug("WaveView", "onAnimationRepeat")
            // Fresh random factors on each repeat make the bars start high again, because the
            // per-frame scaling has driven the old factors toward zero.
            setWaveHeight()
        }

        override fun onAnimationCancel(p0: Animator?) {
            LogUtils.debug("WaveView", "onAnimationCancel")
            // Clearing the flag on cancel or end lets startWaveAnim start the animation again.
            mIsAnim = false
        }

        override fun onAnimationStart(p0: Animator?) {
            LogUtils.debug("WaveView", "onAnimationStart")
            mIsAnim = true
        }

        override fun onAnimationEnd(p0: Animator?) {
            LogUtils.debug("WaveView", "onAnimationEnd")
            mIsAnim = false
        }
    }

    private fun randomRange(): FloatArray {
        val floatArray = FloatArray(mWaveCnt)
        for (i in 0 until mWaveCnt) {
            // Each factor lies in [0.1, 1.1): a nextFloat of 0.5 gives (5 + 1) / 10 = 0.6.
            val ran = (Random().nextFloat() * 10 + 1) / 10
            floatArray[i] = ran
        }
        return floatArray
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored: with the 1080-screen defaults and no padding, the size is
        // 3*3 + 2*3 = 15 wide and 11 + 13 = 24 high.
        val parantWidth = mWaveCnt * mWaveWidth + (mWaveCnt - 1) * mWaveInterval + paddingLeft + paddingRight
        val parentHeight = mWaveMinHeight + (1 * mWaveMaxRange) + paddingTop + paddingBottom
        setMeasuredDimension(parantWidth, parentHeight)
    }


    @Override
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        val strockWidth = mPaint.strokeWidth

        for (i in 0 until mWaveCnt) {
            // Bar centres start half a stroke past the left padding and step by width plus interval:
            // with 3 and 3 and no padding, x is 1.5, 7.5 and 13.5.
            val x = paddingLeft + (strockWidth + ((mWaveWidth + mWaveInterval) * i * 2)) / 2
            // With a minimum height of 11, a range of 13 and a stroke of 3, yMax is (24*2 - 3)/2 =
            // 22.5; a factor of 0.6 gives a height of 11 + 7.8 = 18.8 and a yMin of 22.5 - 18.8 +
            // 3 = 6.7.
            val yMax = paddingTop + ((mWaveMinHeight + mWaveMaxRange) * 2 - strockWidth) / 2
            val height = mWaveMinHeight + mWaveMaxRange * mWaveHeight.get(i)
            // The bottom sits half a stroke above minHeight+maxRange below the top padding, and the
            // top rises by the bar height less one stroke.
            val yMin = yMax - height + strockWidth
            canvas?.drawLine(x, yMin, x, yMax, mPaint)
        }
    }

    private fun setWaveHeight() {
        mWaveHeight = randomRange()
    }

    fun startWaveAnim() {
        LogUtils.debug("WaveView", "startWaveAnim " + mIsAnim)
        // mIsAnim turns true only when the animator's start callback fires, so calls made while it
        // is running are ignored.
        if (!mIsAnim) {
            initAnim()
            setWaveHeight()
            mAnim?.start()
        }
    }

    private fun releaseAnim() {
        LogUtils.debug("WaveView", "releaseAnim")
        mAnim?.let {
            // Listeners are removed even when the animator is not running, and initAnim adds them
            // again on the next start.
            if (mIsAnim) it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
        }
    }

    override fun onDetachedFromWindow() {
        LogUtils.debug("WaveView", "[onDetachedFromWindow]")
        super.onDetachedFromWindow()
        releaseAnim()
    }


    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any visibility other than VISIBLE, including INVISIBLE, stops the animation.
        if (visibility == View.VISIBLE) {
            startWaveAnim()
        } else {
            releaseAnim()
        }
    }
}
