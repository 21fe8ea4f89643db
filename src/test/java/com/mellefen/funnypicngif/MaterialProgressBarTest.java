/*
 * Checks MaterialProgressBar by its results: the drawable layers it builds from XML attributes
 * and, by reflection on private fields, its stored duration and the lifecycle of its animator. The
 * reflection ties these tests to the field names animationDuration and indeterminateAnimator, so
 * renaming either field breaks them.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MaterialProgressBarTest {

    @Test
    public void takesColoursAndDurationFromXmlAttributes() throws Exception {
        // The attribute values go in as strings, so the bar must parse the hex colours and the
        // integer duration itself.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mpb_progressColor, "#FF0000")
                .addAttribute(R.attr.mpb_backgroundColor, "#00FF00")
                .addAttribute(R.attr.mpb_animationDuration, "1234")
                .build();
        MaterialProgressBar bar = new MaterialProgressBar(Host.app(), attrs);
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        // The background colour must land on the background layer, and the progress colour on the
        // clip drawable of the secondaryProgress layer.
        assertEquals(Color.GREEN, ((ShapeDrawable) layers.findDrawableByLayerId(android.R.id.background)).getPaint().getColor());
        ClipDrawable progress = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.secondaryProgress);
        assertEquals(Color.RED, ((ShapeDrawable) progress.getDrawable()).getPaint().getColor());
        Field duration = MaterialProgressBar.class.getDeclaredField("animationDuration");
        duration.setAccessible(true);
        assertEquals(1234, duration.getInt(bar));
    }

    @Test
    public void theAnimatorStopsWhenItsScreenCloses() throws Exception {
        // setup() brings the activity to the resumed state. Setting the bar as content attaches it
        // to the window, where its animator is expected to be running.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        MaterialProgressBar bar = new MaterialProgressBar(screen.get());
        screen.get().setContentView(bar);
        Field field = MaterialProgressBar.class.getDeclaredField("indeterminateAnimator");
        field.setAccessible(true);
        Animator animator = (Animator) field.get(bar);
        assertTrue(animator.isStarted());
        // Taking the screen through pause, stop and destroy detaches the bar, after which the
        // animator must no longer be started.
        screen.pause().stop().destroy();
        assertFalse(animator.isStarted());
    }
}
