/*
 * Shows one overlay ad above a video item in one of three forms, chosen by the show type: a single
 * sized image ("image"), a relation prompt ("relation": an image card, or a round image with
 * optional text), or a "jd_image" sequence of material image, message image and QR code. Callers
 * set the show type, size, display time and initIcon, then pass the ad JSON to setJsonObject to
 * size and load images, then call setViewVisable(true) to start the enter animation. Each enter
 * animation ends in startAnimatorListenerAdapter, which schedules the matching exit, and each exit
 * ends in endAnimatorListenerAdapter. For jd_image, jdAnimationStep is state shared by both
 * listeners and by setIv_qrCode and setIv_qrcode_back. All animations reuse the same five
 * ObjectAnimator fields, retargeting them on each start.
 */
package com.obretro.video.library.model.advertising;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.R;
import com.obretro.video.library.bean.AdvertisingBean;
import com.obretro.video.library.view.VideoItemFrameLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoMessageView extends FrameLayout {

    private int startTime;
    private int endTime;
    /**
     * Display time in seconds. It sets the delay before the exit in startAnimatorListenerAdapter:
     * above 3 the delay is display_time * 1000 - 3000 ms, otherwise 500 ms. For example, 10 gives
     * 7000 ms and 3 gives 500 ms.
     */
    private int display_time;
    private String object_id;
    private JSONArray pv, click, bind, record;
    private AdvertisingBean.AdlistBean.ShapeBean shape;
    /**
     * The last object passed to setJsonObject, returned unchanged by getJsonObject.
     */
    private JSONObject conInfoObject;
    /**
     * Holds "image", "relation" or "jd_image". Nearly every method calls equals on it, so it must
     * be set before setJsonObject, setViewVisable or any animation callback runs.
     */
    private String show_type;
    /**
     * Animation style read from the JSON for image and jd_image. effect1 and effect3 scale and
     * fade, effect2 slides horizontally, effect4 and effect5 slide vertically.
     */
    private String effect;
    /**
     * For image, one of "left", "center" or "right", which sets the resting x of the slide. For
     * jd_image it is read from the JSON but the jd exit slide does not use it.
     */
    private String position;
    // Current step of the chained jd_image / QR code animation sequence
    private int jdAnimationStep = 0;
    private Context context;
    /**
     * Runs when an enter animation ends. For jd_image, jdAnimationStep drives the sequence: 1
     * material shown, 2 message shown, 3 material leaving, 4 QR code shown, 6 message or QR code
     * leaving.
     */
    private AnimatorListenerAdapter startAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The scale and translate animators are shared and reused, so this listener is removed
            // once it has fired. The next animation adds it again, and without the removal each
            // reuse would stack another copy.
            animation.removeAllListeners();
            // Step 1 means the material has finished entering. The click hint appears 1 s later.
            if (getShow_type().equals("jd_image") && jdAnimationStep == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_jd_click.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            } else if (getShow_type().equals("jd_image") && jdAnimationStep == 2) {
                if (iv_jd_click.getVisibility() == View.VISIBLE) {
                    iv_jd_click.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jdAnimationStep = 6;
                        outImageAnimation(iv_jd_msg, "effect2", position);
                    }
                }, 2000);

            }
            // Runs after every enter animation. The step is checked when the delay fires, not when
            // it is scheduled, so only steps still at 1 or 4 act. With display_time 10, the step-1
            // material waits 7 s and then leaves 1 s after that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getShow_type().equals("image")) {
                        outImageAnimation(iv_t, effect, position);
                    } else if (getShow_type().equals("relation")) {
                        if (promptType.equals("prompt1")) {
                            outImageAnimation(rl_relation, "effect1", promptType);
                        }
                        if (promptType.equals("prompt2")) {
                            outImageAnimation(rl_scan_new, "effect2", promptType);
                        }
                    } else if (getShow_type().equals("jd_image")) {
                        // A true isExecute keeps the material on screen past the timeout. Only a
                        // later step change or another caller can then remove it.
                        if (!getIsExecute()) {
                            if (jdAnimationStep == 1) {
                                iv_jd_click.setVisibility(View.GONE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        jdAnimationStep = 3;
                                        outImageAnimation(iv_jd_material, "effect1", position);
                                    }
                                }, 1000);
                            }
                        }
                        // Step 4 means the QR code has slid in. 2 s after the display delay it
                        // slides out as step 6.
                        if (jdAnimationStep == 4) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jdAnimationStep = 6;
                                    outImageAnimation(rl_qrcode, "effect2", position);
                                }
                            }, 2000);
                        }
                    }
                }
            }, display_time != 0 && display_time > 3 ? (display_time * 1000 - (3 * 1000)) : 500);
        }
    };
    /**
     * Container size from setSize. It scales ad images against a 1920x1080 design and gives the
     * slide distances; both are 0 until setSize runs.
     */
    private int width;
    private int height;
    /**
     * These two always end up holding the shared translationX and translationY animators returned
     * by the helpers, so listeners can be attached to them.
     */
    private ObjectAnimator translateAnimation;
    private ObjectAnimator translateYAnimation;
    /**
     * "prompt1" or "prompt2" from the relation JSON. It is also passed as the position argument,
     * which lets the relation effect2 branch match "prompt2".
     */
    private String promptType;
    private View inflate;
    private final ImageView iv_t;
    private final RelativeLayout rl_scan_new;
    private final ImageView scan_round_ig;
    private final TextView tv_round_mg;
    private final RelativeLayout rl_relation;
    private final ImageView iv_test_relation;
    /**
     * Created on iv_t with placeholder 0-to-0 values. Each helper resets values, target and
     * duration before starting, so these five are the only animators this view ever runs.
     */
    private final ObjectAnimator translationX;
    private final ObjectAnimator translationY;
    private final ObjectAnimator scaleX;
    private final ObjectAnimator scaleY;
    private final ObjectAnimator alpha;
    private final RelativeLayout rl_jd;
    private final LinearLayout rl_jd_material;
    private final ImageView iv_jd_material;
    public final ImageView iv_jd_click;
    private final RelativeLayout rl_qrcode;
    private final ImageView iv_qrcode_back;
    private final ImageView iv_qrCode;
    private final ImageView iv_jd_msg;
    private String video_id;
    /**
     * hideForm() is called on it when the jd_image sequence ends with the material leaving (step
     * 3).
     */
    private VideoItemFrameLayout layout_2;
    private WeakReference<Activity> activity;
    /**
     * Runs when an exit animation ends. It finishes the jd_image sequence: a message or QR exit
     * (step 6) leads to the material exit (step 3), and that exit resets the step and hides the
     * form.
     */
    private AnimatorListenerAdapter endAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            animation.removeAllListeners();
            // The material has left. The step goes back to 0, so the check below cannot also match
            // on this call.
            if (jdAnimationStep == 3) {
                jdAnimationStep = 0;
                layout_2.hideForm();
                animation.cancel();

            }
            // The message or QR code has left. After 800 ms the material leaves with its stored
            // effect, and the step becomes 3 so this listener ends the sequence next time.
            if (getShow_type().equals("jd_image") && jdAnimationStep == 6) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jdAnimationStep = 3;
                        outImageAnimation(iv_jd_material, effect, "ad");
                    }
                }, 800);
            }

        }
    };
    private boolean isExecute = false;

    /**
     * Inflates the scan layout with no parent and adds it as the only child. Every presentation's
     * views come from that layout and are looked up once here.
     */
    public AdInfoMessageView(@NonNull Context context) {
        super(context);
        this.context = context;
        inflate = View.inflate(context, R.layout.vca_library_scan_view, null);
        iv_t = (ImageView) inflate.findViewById(R.id.iv_t);
        rl_scan_new = inflate.findViewById(R.id.rl_scan_new);
        scan_round_ig = inflate.findViewById(R.id.scan_round_ig);
        tv_round_mg = inflate.findViewById(R.id.tv_round_mg);

        rl_relation = (RelativeLayout) inflate.findViewById(R.id.rl_relation);
        iv_test_relation = (ImageView) inflate.findViewById(R.id.iv_test_relation);

        // The float arrays are placeholders. setTranslateAnimation, setTranslateYAnimation and
        // setScaleAnimation replace values and target before any start.
        translationX = ObjectAnimator.ofFloat(iv_t, "translationX",
                new float[]{0f, 0f});
        translationY = ObjectAnimator.ofFloat(iv_t, "translationY",
                new float[]{0f, 0f});
        scaleX = ObjectAnimator.ofFloat(iv_t, "scaleX",
                new float[]{0f, 0f});
        scaleY = ObjectAnimator.ofFloat(iv_t, "scaleY",
                new float[]{0f, 0f});
        alpha = ObjectAnimator.ofFloat(iv_t, "alpha",
                new float[]{0f, 0f});

        rl_jd = (RelativeLayout) inflate.findViewById(R.id.rl_jd);
        rl_jd_material = (LinearLayout) inflate.findViewById(R.id.ll_jd_material);
        iv_jd_material = (ImageView) inflate.findViewById(R.id.iv_jd_material);
        iv_jd_click = (ImageView) inflate.findViewById(R.id.iv_jd_click);
        rl_qrcode = (RelativeLayout) inflate.findViewById(R.id.rl_qrcode);
        iv_qrcode_back = (ImageView) inflate.findViewById(R.id.iv_qrcode_back);
        iv_qrCode = (ImageView) inflate.findViewById(R.id.iv_qrCode);
        iv_jd_msg = (ImageView) inflate.findViewById(R.id.iv_jd_msg);
        addView(inflate);
    }

    /**
     * Must run before any animation, since both animation methods call activity.get() and run on
     * that activity's UI thread. Once the player has left and cleared the reference, they do nothing.
     */
    public void initIcon(String video_id, VideoItemFrameLayout templayout_2, WeakReference<Activity> activity) {
        this.video_id = video_id;
        this.layout_2 = templayout_2;
        this.activity = activity;
    }

    /**
     * Parsing depends on the show type, so setShow_type and setSize must run first. A missing key
     * throws JSONException, which is printed. Fields read before the missing key keep their new
     * values and later ones keep old ones: a missing "position" leaves the new effect with the
     * previous position.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.conInfoObject = jsonObject;
        try {
            if (getShow_type().equals("image")) {
                String size = jsonObject.getString("size");
                effect = jsonObject.getString("effect");
                String image_src = jsonObject.getString("image_src");
                position = jsonObject.getString("position");
                // All three positions load the image the same way. Any other value skips both
                // sizing and loading, so iv_t stays empty.
                switch (position) {
                    case "left":
                        setImageViewParames(context, iv_t, iv_t.getLayoutParams(), image_src, size);
                        break;
                    case "center":
                        setImageViewParames(context, iv_t, iv_t.getLayoutParams(), image_src, size);
                        break;
                    case "right":
                        setImageViewParames(context, iv_t, iv_t.getLayoutParams(), image_src, size);
                        break;
                }
            } else if (getShow_type().equals("relation")) {
                // prompt_info is a JSON string holding an object, and its content field is itself
                // a string holding an array. Entry 0's info_con is the image URL.
                String prompt_info = jsonObject.getString("prompt_info");
                JSONObject jsonObject1 = new JSONObject(prompt_info);
                String content = jsonObject1.getString("content");
                JSONArray jsonArray = new JSONArray(content);
                promptType = jsonObject1.getString("type");
                if (promptType.equals("prompt1")) {
                    rl_relation.setVisibility(View.VISIBLE);
                    // The fixed size string is passed, but setImageViewParames only applies sizes
                    // for image and jd_image. Here only the image is loaded, at the layout's own
                    // size.
                    setImageViewParames(context, iv_test_relation, iv_test_relation.getLayoutParams(), ((JSONObject) jsonArray.get(0)).getString("info_con"), "300,300,i_size2");

                } else if (promptType.equals("prompt2")) {
                    // INVISIBLE keeps the prompt's layout space until setViewVisable shows it and
                    // slides it in.
                    rl_scan_new.setVisibility(INVISIBLE);
                    Glide.with(context).load(((JSONObject) jsonArray.get(0)).getString("info_con")).into(scan_round_ig);
                    String info_con = ((JSONObject) jsonArray.get(1)).getString("info_con");
                    // Entry 1's info_con is the caption; an empty string removes the text view
                    // from layout.
                    if ("".equals(info_con)) {
                        tv_round_mg.setVisibility(GONE);
                    } else {
                        tv_round_mg.setVisibility(VISIBLE);
                        tv_round_mg.setText(info_con);
                    }
                }
            } else if (getShow_type().equals("jd_image")) {
                // The material container stays hidden until setViewVisable starts step 1.
                rl_jd_material.setVisibility(INVISIBLE);
                String size = jsonObject.getString("size");
                effect = jsonObject.getString("effect");
                String image_src = jsonObject.getString("image_src");
                position = jsonObject.getString("position");
                setImageViewParames(context, iv_jd_material, iv_jd_material.getLayoutParams(), image_src, size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view, sizes it for image and jd_image, then loads the URL with Glide. Size is
     * "w,h" in 1920x1080 design pixels; extra comma parts are ignored. A size without two integer
     * parts throws a runtime exception that setJsonObject does not catch.
     */
    private void setImageViewParames(Context context, ImageView image_src1, ViewGroup.LayoutParams layoutParams, String image_src, String size) {
        image_src1.setVisibility(INVISIBLE);
        if (getShow_type().equals("image") || getShow_type().equals("jd_image")) {
            String[] strs = size.split(",");
            // Locale.US keeps "." as the decimal mark, so Float.parseFloat can read the
            // two-decimal string in any device locale.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            float sHeight = Float.parseFloat(df.format((float) 1080 / Integer.parseInt(strs[1])));// 返回的是String类型的
            // Example: size "480,270" with container 1280x720 gives 1080/270 = 4.00, height 720/4
            // = 180, and 1920/480 = 4.00, width 1280/4 = 320. Ratios are rounded to two decimals:
            // h = 400 gives 2.70.
            layoutParams.height = (int) (height / sHeight);

            float sWidth = Float.parseFloat(df.format((float) 1920 / Integer.parseInt(strs[0])));// 返回的是String类型的
            layoutParams.width = (int) (width / sWidth);

            image_src1.setLayoutParams(layoutParams);
        }

        // The view stays INVISIBLE after loading; setViewVisable or the jd step methods make it
        // visible.
        Glide.with(context).
                load(image_src).into(image_src1);

    }

    /**
     * Starts an enter animation on the activity's UI thread and attaches
     * startAnimatorListenerAdapter to it. The effect and show type choose the branch. Scale
     * effects go 0 to 1 over 1500 ms, or 0.5 to 1 over 500 ms for jd_image. Slides start just past
     * the right edge, or at -600 for jd_image.
     */
    private void inImageAnimation(View tv, String effect, String position) {

        Activity alive = activity.get();
        if (alive == null) {
            return;
        }
        alive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (effect.equals("effect1") || effect.equals("effect3")) {
                    if (getShow_type().equals("image") || getShow_type().equals("relation")) {
                        ObjectAnimator objectAnimator = setScaleAnimation(tv, 0, 1, 1500, true);
                        objectAnimator.addListener(startAnimatorListenerAdapter);
                    } else if (getShow_type().equals("jd_image")) {
                        ObjectAnimator objectAnimator = setScaleAnimation(tv, 0.5f, 1, 0.5f, 1, 500, true);
                        objectAnimator.addListener(startAnimatorListenerAdapter);
                    }
                } else if (effect.equals("effect2")) {
                    if (getShow_type().equals("image")) {
                        // The view's layout width, which shadows the container width field.
                        // Example: container 1280 and view 320 give center target 640 - 160 = 480
                        // and right target 1280 - 320 - 100 = 860.
                        int width = tv.getLayoutParams().width;
                        if (position.equals("left")) {
                            translateAnimation = setTranslateAnimation(tv, getWidths() + 10, 100, 1500);
                        } else if (position.equals("center")) {
                            translateAnimation = setTranslateAnimation(tv, getWidths() + 10, getWidths() / 2 - width / 2, 1500);
                        } else if (position.equals("right")) {
                            translateAnimation = setTranslateAnimation(tv, getWidths() + 10, getWidths() - width - 100, 1500);
                        }

                    } else if (getShow_type().equals("relation")) {
                        if (position.equals("prompt2")) {
                            translateAnimation = setTranslateAnimation(tv, getWidths() + 10, 100, 1500);
                        }
                    } else if (getShow_type().equals("jd_image")) {
                        if (iv_jd_click.getVisibility() == View.VISIBLE) {
                            iv_jd_click.setVisibility(View.GONE);
                        }
                        // The jd message and QR code enter with "msg" and the material with "ad";
                        // both slide from -600 to 0 in 1000 ms.
                        if (position.equals("ad")) {
                            translateAnimation = setTranslateAnimation(tv, -600, 0, 1000);
                        } else if (position.equals("msg")) {
                            translateAnimation = setTranslateAnimations(tv, -600, 0, 1000);
                        }
                    }
                    translateAnimation.addListener(startAnimatorListenerAdapter);


                } else if (effect.equals("effect5")) {

                    // effect5 rises from one container height below its place; effect4 below drops
                    // from one height above.
                    translateYAnimation = setTranslateYAnimation(tv, getHeights(), 0, 1500);
                    translateYAnimation.addListener(startAnimatorListenerAdapter);


                } else if (effect.equals("effect4")) {
                    translateYAnimation = setTranslateYAnimation(tv, -getHeights(), 0, 1500);
                    translateYAnimation.addListener(startAnimatorListenerAdapter);


                }
            }
        });

    }

    /**
     * Mirror of inImageAnimation for exits, with endAnimatorListenerAdapter attached. Scale
     * effects go 1 to 0 over 1500 ms; jd_image goes scale 1 to 0.5 and alpha 1 to 0 over 320 ms.
     * Horizontal exits end fully past the left edge.
     */
    private void outImageAnimation(View tv, String effect, String position) {

        Activity alive = activity.get();
        if (alive == null) {
            return;
        }
        alive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (effect.equals("effect1") || effect.equals("effect3")) {
                    if (getShow_type().equals("image") || getShow_type().equals("relation")) {
                        ObjectAnimator objectAnimator = setScaleAnimation(tv, 1, 0, 1500, true);
                        objectAnimator.addListener(endAnimatorListenerAdapter);
                    } else if (getShow_type().equals("jd_image")) {
                        ObjectAnimator objectAnimator = setScaleAnimation(tv, 1f, 0.5f, 1, 0, 320, true);
                        objectAnimator.addListener(endAnimatorListenerAdapter);

                    }
                } else if (effect.equals("effect2")) {
                    if (getShow_type().equals("image")) {
                        int width = tv.getLayoutParams().width;
                        if (position.equals("left")) {
                            // Example: a left image 320 wide slides from 100 to -(320 + 10) =
                            // -330, just out of view.
                            translateAnimation = setTranslateAnimation(tv, 100, -(width + 10), 1500);
                        } else if (position.equals("center")) {
                            translateAnimation = setTranslateAnimation(tv, getWidths() / 2 - width / 2, -(width + 10), 1500);
                        } else if (position.equals("right")) {
                            translateAnimation = setTranslateAnimation(tv, getWidths() - width - 100, -(width + 10), 1500);
                        }
                    } else if (getShow_type().equals("relation")) {
                        translateAnimation = setTranslateAnimation(tv, 100, -(tv.getLayoutParams().width + 10), 1500);
                    } else if (getShow_type().equals("jd_image")) {
                        // jd exits ignore position and always slide from 0 to -800 over 1000 ms.
                        translateAnimation = setTranslateAnimation(tv, 0, -800, 1000);
                    }
                    translateAnimation.addListener(endAnimatorListenerAdapter);

                } else if (effect.equals("effect4") || effect.equals("effect5")) {

                    // effect4 and effect5 both leave downward, by the view's layout height plus
                    // 120.
                    translateYAnimation = setTranslateYAnimation(tv, 0, tv.getLayoutParams().height + 120, 1500);
                    translateYAnimation.addListener(endAnimatorListenerAdapter);


                }
            }
        });

    }

    /**
     * Reconfigures the single translationX animator with a new decelerate interpolator on each
     * call and returns that same object for the caller's listener.
     */
    private ObjectAnimator setTranslateAnimation(View targer1, float startX, float endX, int durationMillis) {
        translationX.setFloatValues(startX, endX);
        translationX.setTarget(targer1);
        translationX.setDuration(durationMillis);
        translationX.setInterpolator(new DecelerateInterpolator());
        translationX.start();
        return translationX;
    }

    /**
     * Same steps as setTranslateAnimation; inImageAnimation uses it for the jd "msg" entry.
     */
    private ObjectAnimator setTranslateAnimations(View targer1, float startX, float endX, int durationMillis) {
        translationX.setFloatValues(startX, endX);
        translationX.setTarget(targer1);
        translationX.setDuration(durationMillis);
        translationX.setInterpolator(new DecelerateInterpolator());
        translationX.start();
        return translationX;
    }

    /**
     * Vertical counterpart using the shared translationY animator.
     */
    private ObjectAnimator setTranslateYAnimation(View view, float startY, float endY, int durationMillis) {

        translationY.setFloatValues(startY, endY);
        translationY.setTarget(view);
        translationY.setDuration(durationMillis);
        translationY.setInterpolator(new DecelerateInterpolator());
        translationY.start();

        return translationY;
    }

    /**
     * Scale X, scale Y and alpha all move from startX to endX inside a new AnimatorSet whose
     * duration applies to each child. It returns scaleX, so a listener added by the caller fires
     * when the scale ends. When isAlpha is false, alpha is not played.
     */
    private ObjectAnimator setScaleAnimation(View view, float startX, float endX, int durationMillis, boolean isAlpha) {

        scaleX.setFloatValues(startX, endX);
        scaleX.setTarget(view);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setFloatValues(startX, endX);
        scaleY.setTarget(view);
        scaleY.setInterpolator(new DecelerateInterpolator());
        alpha.setFloatValues(startX, endX);
        alpha.setTarget(view);
        AnimatorSet animatorSet = new AnimatorSet();
        if (isAlpha) {
            animatorSet.play(alpha).with(scaleX).with(scaleY);
        } else {
            animatorSet.play(scaleX).with(scaleY);
        }
        animatorSet.setDuration(durationMillis).start();


        return scaleX;
    }

    /**
     * Like the overload above, but alpha has its own range. jd_image enters with scale 0.5 to 1
     * and alpha 0.5 to 1 over 500 ms, and exits with scale 1 to 0.5 and alpha 1 to 0 over 320 ms.
     */
    private ObjectAnimator setScaleAnimation(View view, float startX, float endX, float start, float end, int durationMillis, boolean isAlpha) {

        scaleX.setFloatValues(startX, endX);
        scaleX.setTarget(view);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setFloatValues(startX, endX);
        scaleY.setTarget(view);
        scaleY.setInterpolator(new DecelerateInterpolator());
        alpha.setFloatValues(start, end);
        alpha.setTarget(view);
        AnimatorSet animatorSet = new AnimatorSet();
        if (isAlpha) {
            animatorSet.play(alpha).with(scaleX).with(scaleY);
        } else {
            animatorSet.play(scaleX).with(scaleY);
        }
        animatorSet.setDuration(durationMillis).start();


        return scaleX;
    }

    public JSONObject getJsonObject() {
        return conInfoObject;
    }


    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }


    public void setShape(AdvertisingBean.AdlistBean.ShapeBean shape) {
        this.shape = shape;
    }

    public AdvertisingBean.AdlistBean.ShapeBean getShape() {
        return shape;
    }

    public boolean getIsExecute() {
        return isExecute;
    }

    /**
     * When true, the display-time timeout does not send the jd_image material out at step 1.
     */
    public void setIsExecute(boolean execute) {
        isExecute = execute;
    }

    public JSONArray getPv() {
        return pv;
    }

    public void setPv(JSONArray pv) {
        this.pv = pv;
    }

    public JSONArray getClick() {
        return click;
    }

    public void setClick(JSONArray click) {
        this.click = click;
    }

    public JSONArray getBind() {
        return bind;
    }

    public void setBind(JSONArray bind) {
        this.bind = bind;
    }

    public JSONArray getRecord() {
        return record;
    }

    public void setRecord(JSONArray record) {
        this.record = record;
    }

    /**
     * Must run before setJsonObject, since image sizing divides these values, and before
     * animations, which use them as slide distances.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Inserts the QR step: sets the back image and bitmap, then sets step 4 and slides the
     * container in from the left. The 80 ms pause blocks the calling thread before the container
     * is shown. A null bitmap changes nothing.
     */
    public void setIv_qrCode(Bitmap image) {
        if (image != null) {
            rl_qrcode.setVisibility(View.INVISIBLE);
            iv_qrcode_back.setImageResource(R.mipmap.start_qrcode_2);
            iv_qrCode.setImageBitmap(image);
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            rl_qrcode.setVisibility(View.VISIBLE);

            jdAnimationStep = 4;
            inImageAnimation(rl_qrcode, "effect2", "msg");
        }
    }

    /**
     * Inserts the message step: hides the QR container, shows the given image, then sets step 2
     * and slides it in. Its end schedules the message exit and then the material exit.
     */
    public void setIv_qrcode_back(int resImage) {
        rl_qrcode.setVisibility(View.GONE);
        iv_jd_msg.setVisibility(View.VISIBLE);
        iv_jd_msg.setImageResource(resImage);
        jdAnimationStep = 2;
        inImageAnimation(iv_jd_msg, "effect2", "msg");

    }

    public int getWidths() {
        return width;
    }

    private int getHeights() {
        return height;
    }

    public void setDisplay_time(int display_time) {
        this.display_time = display_time;
    }

    public int getDisplay_time() {
        return display_time;
    }

    /**
     * false does nothing. For relation, the prompt type is passed as position. jd_image starts at
     * step 1 with the material entering using the stored effect and "ad".
     */
    public void setViewVisable(boolean visable) {
        if (visable) {
            if (getShow_type().equals("image")) {
                iv_t.setVisibility(View.VISIBLE);
                inImageAnimation(iv_t, effect, position);

            } else if (getShow_type().equals("relation")) {
                if (promptType.equals("prompt1")) {
                    iv_test_relation.setVisibility(VISIBLE);
                    inImageAnimation(rl_relation, "effect1", promptType);
                }
                if (promptType.equals("prompt2")) {
                    rl_scan_new.setVisibility(VISIBLE);
                    inImageAnimation(rl_scan_new, "effect2", promptType);
                }
            } else if (getShow_type().equals("jd_image")) {
                rl_jd.setVisibility(VISIBLE);
                rl_jd_material.setVisibility(VISIBLE);
                jdAnimationStep = 1;
                iv_jd_material.setVisibility(VISIBLE);
                inImageAnimation(iv_jd_material, effect, "ad");
            }
        }
    }
}
