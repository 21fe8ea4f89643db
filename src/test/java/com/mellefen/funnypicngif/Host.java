/*
 * Helpers that act as the device and the user for these Robolectric tests. start first calls
 * newProcess, which spots a new test by a new Application and resets the state Robolectric carries
 * over between tests. It then drives an activity to visible and sends any AsyncTasks started
 * during setup to the real thread pool. idle and waitFor pump the main looper while those tasks
 * talk to the stub servers. nextStarted, startNext, answerPermissions and runStartedService each
 * take one queued start off Robolectric's lists, so calls have to follow the order the app makes
 * its requests. newUpload, uploadFor, signUp and endSession write straight to the stub Parse
 * server.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellefen.funnypicngif.account.LoginActivity;
import com.mellefen.funnypicngif.activity.MemeActivity;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.mellefen.funnypicngif.useraccount.OtherUserAccountActivity;
import com.mellefen.funnypicngif.useraccount.UserAccountActivity;
import com.mikepenz.materialdrawer.Drawer;
import com.mellefen.funnypicngif.utils.PasswordHash;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does the host's part for the tests and the start: runs the main looper while the app waits on
 * the local servers, starts the activities the app asks for, and answers permission requests.
 */
public final class Host {
    private Host() {
    }

    public static Application app() {
        // Robolectric hands each test a new Application, which is how newProcess knows a test has
        // changed.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The Application newProcess last reset for; compared by identity.
     */
    private static Application lastApp;
    /**
     * Non-final statics of the four screen classes with their first values, captured on the first
     * newProcess call before any activity of the run is built.
     */
    private static final Map<Field, Object> initialStatics = new HashMap<>();
    /**
     * Every controller start built in the current test, so destroy can find an activity's
     * controller and newProcess can tear them all down.
     */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Each test is a new app process, but Robolectric keeps the activities of the last test and
     * the statics of the app's and the libraries' classes: the activities are destroyed, the
     * screens' statics go back to their first values, and Dexter's pending request and Parse's
     * current user are cleared, as a new process has them.
     */
    private static void newProcess() {
        // Same Application means the same test, so later start calls in one test keep its state.
        if (app() == lastApp) {
            return;
        }
        lastApp = app();
        for (ActivityController<?> controller : controllers) {
            try {
                Activity activity = controller.get();
                activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
                // Driven through pause, stop and destroy in the order the system uses.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // the activity had already left, or the old process's state is gone
            }
        }
        controllers.clear();
        try {
            // Captured only once; later tests restore from this first capture.
            if (initialStatics.isEmpty()) {
                for (Class<?> type : new Class<?>[] {ScreenSlidePagerActivity.class, MemeActivity.class,
                        UserAccountActivity.class, OtherUserAccountActivity.class}) {
                    for (Field field : type.getDeclaredFields()) {
                        // Final statics are skipped, since set cannot reassign them.
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            initialStatics.put(field, field.get(null));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> initial : initialStatics.entrySet()) {
                Object value = initial.getValue();
                // ArrayList values are copied, so the app never gets the stored list itself; its
                // adds would otherwise change what later tests are reset to.
                initial.getKey().set(null, value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value) : value);
            }
            Field instance = Dexter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Nulling Dexter's singleton drops the previous test's pending request before
            // initialize runs against this test's Application.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field turns into a test failure instead of a silent skip.
            throw new AssertionError(e);
        }
        Dexter.initialize(app());
        ParseUser.logOut();
        // Runs after logOut, so it sees no current user.
        ParseActivity.updateUserImageInfo();
    }

    public static void idle() {
        // Runs everything the main looper has due at its current clock time, without moving the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after 30 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is 30 seconds of wall-clock time, since the servers answer on real threads.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            try {
                // Only an exact TRUE ends the wait; null or an exception, such as a view or row
                // that isn't there yet, counts as not yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 50 ms pause gives background threads time to post their answers between
                // passes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the activity the intent names, as the system would, up to resumed and visible, and
     * draws its first frame. AsyncTasks it starts run only after that first frame, as on a device,
     * where the local server never answers before the first frame.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        newProcess();
        final List<Runnable> started = new ArrayList<>();
        // While overridden, every AsyncTask the activity executes is collected into the list
        // instead of run.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            // setup takes the activity through create, start, postCreate, resume and visible.
            T activity = controller.setup().get();
            // Moves the looper's clock 100 ms forward, running the first frame and other work
            // posted during setup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            // In finally, so the executor is restored even when setup throws; the collected tasks
            // then run on the real pool, after the first frame.
            ShadowPausedAsyncTask.overrideExecutor(null);
            for (Runnable task : started) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        }
    }

    /** Closes the activity for good, as the system does after Back. */
    public static void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            // Matched by identity; an activity that start did not build is left alone.
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Ends the current user's session on the server, as a log-out elsewhere does: the app keeps
     * the session token, and the server refuses every request that carries it.
     */
    public static void endSession() throws Exception {
        // The server URL resource is joined directly to "logout", so it must end with a slash; a
        // user must be logged in, or getCurrentUser is null.
        HttpURLConnection logout = (HttpURLConnection) new URL(app().getString(R.string.parse_server_url) + "logout").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("X-Parse-Application-Id", app().getString(R.string.parse_app_id));
        logout.setRequestProperty("X-Parse-Client-Key", app().getString(R.string.parse_client_key));
        logout.setRequestProperty("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken());
        assertEquals(200, logout.getResponseCode());
    }

    /** Makes an app "Sharer" that takes shared images, and returns its activity. */
    public static ComponentName addSharer() {
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "com.example.sharer.Share";
        sharer.nonLocalizedLabel = "Sharer";
        // Registers the activity for ACTION_SEND with any image type, so the app's queries for
        // image sharers find it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), sharer);
        return new ComponentName(sharer.activityInfo.packageName, sharer.activityInfo.name);
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each start is handed out once.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("nothing was started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return start(intent);
    }

    /**
     * Answers Dexter's pending permission request as a user would: grants the permissions, or
     * refuses them in the system dialog.
     */
    public static void answerPermissions(boolean grant, String... permissions) {
        if (grant) {
            // The shadow application's permission state is set first, so checks made after the
            // request see the answer.
            shadowOf(app()).grantPermissions(permissions);
        } else {
            shadowOf(app()).denyPermissions(permissions);
        }
        // Dexter's request shows up as a queued DexterActivity start, which has to be the next
        // start.
        DexterActivity dexter = startNext(DexterActivity.class);
        if (!grant) {
            int[] results = new int[permissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            // A refusal is delivered by hand: every permission gets PERMISSION_DENIED under the
            // request code of the activity's last permission request.
            dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, permissions, results);
        }
        idle();
    }

    /** Answers the activity's document picker with a file of stubs/images, as the picker would. */
    public static void pickImage(Activity activity, Intent picker, String image) {
        // The path is relative to the working directory, made absolute so the file URI resolves.
        pickImage(activity, picker, Uri.fromFile(new File("stubs/images", image).getAbsoluteFile()));
    }

    /** Answers the activity's document picker with the document, as the picker would. */
    public static void pickImage(Activity activity, Intent picker, Uri picked) {
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // receiveResult delivers RESULT_OK with the picked URI and a read grant to the activity's
        // onActivityResult for that request.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Writes what the activity shows to target/screenshots/<name>.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view is 0 by 0, so a 480 by 800 bitmap is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Starts the main pager as the splash does, answers its permission request with a grant and
     * waits until Daily hot shows its images.
     */
    public static ScreenSlidePagerActivity startMain() {
        ScreenSlidePagerActivity main = start(new Intent(app(), ScreenSlidePagerActivity.class));
        answerPermissions(true, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        // Done once the static list has images and the pager has inflated a page with an
        // imageView.
        waitFor("Daily hot", () -> ScreenSlidePagerActivity.submittedImagesList != null
                && !ScreenSlidePagerActivity.submittedImagesList.isEmpty()
                && main.findViewById(R.id.pager).findViewById(R.id.imageView) != null);
        return main;
    }

    /**
     * Signs up a new user on the login screen and returns its name; the user stays logged in. The
     * new main pager the login leads back to is taken off the queue: the test goes on with its own.
     */
    public static String signUp(String prefix) {
        // The nanoTime suffix makes each user new on the shared server.
        String name = prefix + System.nanoTime();
        LoginActivity login = start(new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_email)).setText(name + "@funnydroid.local");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.btn_signup).performClick();
        // The login screen finishing is taken as the sign-up having succeeded.
        waitFor("sign-up", login::isFinishing);
        // Takes the pager start the login queues off the list and checks that it is the pager.
        assertEquals(ScreenSlidePagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        return name;
    }

    /** The main pager's drawer, whose items the user taps. */
    public static Drawer drawer() throws Exception {
        Field field = ScreenSlidePagerActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        // The drawer is a static field, so it is read with a null instance.
        return (Drawer) field.get(null);
    }

    /** The item of the menu on the activity's toolbar. */
    public static MenuItem menuItem(Activity activity, int toolbar, int id) {
        return ((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(id);
    }

    /** Taps the item of the menu on the activity's toolbar. */
    public static void tapMenu(Activity activity, int toolbar, int id) {
        // Calls onOptionsItemSelected directly, as the toolbar does on a tap, then runs what it
        // posted.
        activity.onOptionsItemSelected(menuItem(activity, toolbar, id));
        idle();
    }

    /** The last toast's text, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Saves a new uploader, signed up and logged out again: a user, a "Rating" row with the points
     * and about text, and an upload of the stub image to "Images" with the fields MemeEditor
     * writes. Returns the upload.
     */
    public static ParseObject newUpload(String userName, int points, String about, String image) throws Exception {
        String email = userName + "@funnydroid.local";
        // MD5 of the name and the e-mail, the same key uploadFor writes to the upload's
        // hashnamemail.
        String hash = PasswordHash.getmd5(userName + email);
        ParseUser user = new ParseUser();
        user.setUsername(userName);
        user.setEmail(email);
        user.setPassword("secret");
        user.signUp();
        // Logging out at once leaves no session from the seeding, so the test's own login state
        // starts empty.
        ParseUser.logOut();
        ParseObject rating = new ParseObject("Rating");
        rating.put("username", userName);
        rating.put("hashnamemail", hash);
        rating.put("rating", points);
        rating.put("aboutme", about);
        rating.save();
        // The Rating row is saved before the upload, so the user's points already exist when a
        // screen loads the upload.
        return uploadFor(userName, image);
    }

    /** Runs the IntentService the app started last, as the system would, and returns it. */
    public static <T extends IntentService> T runStartedService(Class<T> type) {
        // Robolectric removes the service intent it returns, so the same start cannot be run
        // twice.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull("no service was started", intent);
        // handleIntent runs onHandleIntent on the test thread; idle then delivers what it posted
        // to the main looper.
        T service = Robolectric.buildIntentService(type, intent).create().handleIntent().get();
        idle();
        return service;
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        // The snackbar's text view id comes from the design support library; it is null when no
        // snackbar is shown.
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Saves an upload of the stub image to "Images" for the user, as MemeEditor does. */
    public static ParseObject uploadFor(String userName, String image) throws Exception {
        ParseFile file = new ParseFile(image, Files.readAllBytes(Paths.get("stubs/images", image)));
        // The file is saved first, so the upload can reference a stored file with a URL.
        file.save();
        ParseObject upload = new ParseObject("Images");
        upload.put("username", userName);
        upload.put("hashnamemail", PasswordHash.getmd5(userName + userName + "@funnydroid.local"));
        upload.put("file", file);
        upload.put("isUserImageUpdated", false);
        upload.put("userImageUrl", "");
        upload.put("imageid", 0);
        upload.save();
        return upload;
    }
}
