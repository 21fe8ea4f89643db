/*
 * A horizontal ProgressBar that never uses the platform indeterminate mode; instead it loops its
 * own animator, which sweeps progress and secondaryProgress from 0 to 1000 with different easing
 * over two coloured clip layers. The constructor reads colours and duration from attributes,
 * replaces the layers, sets the maximum to 1000 and then starts the animator through the
 * overridden setIndeterminate. onDetachedFromWindow cancels it.
 */
package com.mellefen.funnypicngif;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

/**
 * Material progress bar under toolbar
 */
public class MaterialProgressBar extends ProgressBar {

    /**
     * Running indeterminate animator
     */
    private Animator indeterminateAnimator = null;
    /**
     * Set once in the constructor; the style attribute wins, otherwise the platform's medium
     * animation time is used. Both animators and the set use it.
     */
    private final int animationDuration;

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled in finally, so all the colour and duration reads must happen
        // inside the try.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressBar, defStyleAttr, 0);
        int backgroundColour;
        int progressColour;

        // Indices into R.styleable.MaterialProgressBar
        try {
            // Missing colours fall back to transparent.
            backgroundColour = styledAttributes.getColor(R.styleable.MaterialProgressBar_mpb_backgroundColor, Color.TRANSPARENT);
            progressColour = styledAttributes.getColor(R.styleable.MaterialProgressBar_mpb_progressColor, Color.TRANSPARENT);
            animationDuration = styledAttributes.getInteger(R.styleable.MaterialProgressBar_mpb_animationDuration,
                    context.getResources().getInteger(android.R.integer.config_mediumAnimTime
                    ));
        } finally {
            styledAttributes.recycle();
        }

        // The stock horizontal drawable must be in place first, because
        // createIndeterminateProgressDrawable casts getProgressDrawable to LayerDrawable and
        // replaces its layers.
        setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
        createIndeterminateProgressDrawable(backgroundColour, progressColour);
        // Matches the 0 to 1000 range of the animators, so each cycle fills the full width.
        setMax(1000);
        // Hack
        super.setIndeterminate(false);
        // The base call keeps ProgressBar out of its built-in indeterminate mode; this overridden
        // call then starts the custom animator, and its argument is ignored.
        setIndeterminate(true);
    }

    public MaterialProgressBar(Context context) {
        this(context, null, -1);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Create the indeterminate progress drawable
     *
     * @param backgroundColour The background colour
     * @param progressColour   Progress colour
     */
    public void createIndeterminateProgressDrawable(
            @ColorInt int backgroundColour,
            @ColorInt int progressColour) {
        // mutate gives this view its own drawable state, so recolouring does not reach other users
        // of the shared drawable. The progress layer is painted in the background colour and the
        // secondary layer in the progress colour.
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.mutate();
            progressDrawable.setDrawableByLayerId(android.R.id.background, createColoredShape(backgroundColour));
            progressDrawable.setDrawableByLayerId(android.R.id.progress, createClipDrawable(backgroundColour));
            progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, createClipDrawable(progressColour));
        }
    }

    /**
     * Create a {@link ClipDrawable} from given colour
     */
    private Drawable createClipDrawable(@ColorInt int color) {
        ShapeDrawable shapeDrawable = createColoredShape(color);
        // ProgressBar sets the clip level from progress over max: progress 500 of 1000 gives level
        // 5000 of 10000 and shows half the width from the start edge.
        return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    /**
     * Create a coloured shape
     */
    private ShapeDrawable createColoredShape(@ColorInt int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        setShapeColor(shapeDrawable, color);
        return shapeDrawable;
    }

    /**
     * Set shape colour
     */
    private void setShapeColor(ShapeDrawable shapeDrawable, int colour) {
        shapeDrawable.getPaint().setColor(colour);
    }

    /**
     * Create the indeterminate animator set
     *
     * @return Animator set
     */
    private Animator createIndeterminateAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                createProgressAnimator("secondaryProgress", new DecelerateInterpolator()),
                createProgressAnimator("progress", new AccelerateInterpolator()));
        animatorSet.setDuration(animationDuration);
        return animatorSet;
    }

    @NonNull
    private ObjectAnimator createProgressAnimator(String propertyName, Interpolator interpolator) {
        // ObjectAnimator calls setProgress or setSecondaryProgress by the given property name, so
        // the names must match those setters.
        ObjectAnimator drawInAnimator = ObjectAnimator.ofInt(this, propertyName, 0, 1000);
        drawInAnimator.setInterpolator(interpolator);
        drawInAnimator.setDuration(animationDuration);
        drawInAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Infinite restarts make each value jump back to 0 after it reaches 1000.
        drawInAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        return drawInAnimator;
    }

    /**
     * Starts the own progress animation instead of the default indeterminate mode
     */
    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // Ignore setIndeterminate
        if (!isIndeterminateRunning()) {
            // Any argument, including false, starts the animator if it is not already running.
            // onDetachedFromWindow stops it.
            indeterminateAnimator = createIndeterminateAnimator();
            indeterminateAnimator.setTarget(this);
            indeterminateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indeterminateAnimator != null) {
            // After cancel, isStarted is false, so a later setIndeterminate call builds and starts
            // a new animator; reattaching alone does not restart it.
            indeterminateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Tell if the indeterminate animator is running
     */
    private boolean isIndeterminateRunning() {
        return indeterminateAnimator != null && indeterminateAnimator.isStarted();
    }
}
