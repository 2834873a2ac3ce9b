package com.sytenex.radio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Services.RneAudioService;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: what Android does around the app's own code. It starts
 * activities that the app asks for (and finishes those it finishes), binds the app's services, runs the main looper
 * while the app's background threads work, and reads what a screen shows.
 */
public class Host {

    public final Application app;
    public final StandInServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Host() throws Exception {
        server = StandInServer.get().useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // the app's process-wide state starts empty, as in a new process
        MediaScreen.AUDIO_SERVICE_BINDER = null;
        MediaScreen.isRegisterReceiver = false;
        MemoryStorage.setEstructura(null);
        MemoryStorage.setOverrideRadioSelectedId(null);
        Constants.MAIN_SCREEN = null;
        Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = null;
        bind(RneAudioService.class);
    }

    /** Android creates the service and hands its binder to whoever binds it. */
    public <S extends Service> S bind(Class<S> serviceClass) {
        return bind(serviceClass, new Intent(app, serviceClass));
    }

    public <S extends Service> S bind(Class<S> serviceClass, Intent intent) {
        S service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
        return service;
    }

    /** The app as its start leaves it: the estructura loaded by the app's own call, the first-run choice made. */
    public Host started() {
        MemoryStorage.setEstructura(Calls.getEstructura());
        PreferencesManager.setBoolean("com.sytenex.radio.first_time_open_app", true);
        return this;
    }

    /** Starts the launcher activity of the manifest, as the launcher icon does. */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty() && stack.get(stack.size() - 1).get().getClass() == activityClass
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.newIntent(intent);
                return top.get();
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
            stack.add(controller);
            controller.setup();
            if (!stack.isEmpty() && stack.size() > 1) {
                stack.get(stack.size() - 2).stop();
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top, or null once the app has closed them all. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app for the given time of its clock: the main looper, its background threads, the screens it opens. */
    public Host run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
        return this;
    }

    /** Runs the app until the condition holds (at most the given real time), and says whether it did. */
    public boolean until(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Starts the services and activities the app asked for, and takes off the stack the activities it finished. */
    private void follow() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    Class<? extends Service> serviceClass = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    result(controller.get(), stack.get(stack.size() - 1).restart().get());
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }

    /** Presses back on the top activity. */
    public Host back() {
        top().onBackPressed();
        return run(100);
    }

    /** A tap on the view: the click goes to it or to the first of its parents that takes clicks, as a touch does. */
    public Host click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        return run(100);
    }

    /** The first visible view showing exactly this text, on top of the top activity (a dialog if one shows). */
    public View find(String text) {
        for (View view : visible(root())) {
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
        }
        return null;
    }

    public View find(int id) {
        for (View view : visible(root())) {
            if (view.getId() == id) {
                return view;
            }
        }
        return null;
    }

    /** The texts shown, in layout order: the top dialog's if one shows, else the top activity's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : visible(root())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private static List<View> visible(View root) {
        List<View> views = new ArrayList<>();
        if (root != null && root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.addAll(visible(group.getChildAt(i)));
                }
            }
        }
        return views;
    }

    /** An activity that set a result was started for it: Android hands the result to its caller before that resumes. */
    private static void result(Activity finished, Activity caller) {
        if (shadowOf(finished).getResultIntent() != null) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** The top activity asked for picture in picture: Android shows it in its small window, paused, and tells it so. */
    public Host pictureInPicture() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause();
        top.get().onPictureInPictureModeChanged(true, top.get().getResources().getConfiguration());
        return run(100);
    }
}
