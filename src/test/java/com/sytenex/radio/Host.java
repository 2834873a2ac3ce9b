package com.sytenex.radio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaSessionManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.okhttp.ConnectionPool;
import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.facade.MarkCollector;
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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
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
        // the server up and reached, whatever the last test did to it
        server = StandInServer.get().useAsProxy();
        app = RuntimeEnvironment.getApplication();
        device();
        // the app's process-wide state starts empty, as in a new process
        MediaScreen.AUDIO_SERVICE_BINDER = null;
        MediaScreen.isRegisterReceiver = false;
        MemoryStorage.setEstructura(null);
        MemoryStorage.setOverrideRadioSelectedId(null);
        Constants.MAIN_SCREEN = null;
        Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = null;
        clear(DataStore.class, "instance", "lastSid", "previousLastActiveSessionTimestamp");
        clear(MarkCollector.class, "isInitialized", "currentDid", "currentSid");
        Field store = MarkCollector.class.getDeclaredField("dataStore");
        store.setAccessible(true);
        store.set(null, DataStore.getInstance());
        // and none of the threads of the last one
        Schedulers.shutdown();
        Schedulers.start();
        bind(RneAudioService.class);
    }

    /** Sets private static fields back to their initial value (null, false). */
    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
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
            if (!stack.isEmpty() && stack.get(stack.size() - 1).get().getClass() == activityClass && !stack.get(stack.size() - 1).get().isFinishing()
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.newIntent(intent);
                return top.get();
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                clearTask();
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
        draw();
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
            } else {
                outside.add(next);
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
        return find(root(), text);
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
        return texts(root());
    }

    public Dialog dialog() {
        // the last shown that still shows: a dialog shown and hidden after it leaves it on top;
        // one of another activity (destroyed, covered, or an earlier test's) is not seen, as its windows are not
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && !(owner instanceof Activity && owner != top())) {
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

    /** Opens the side menu with its toggle and gives its view. */
    public View openMenu() {
        // a dialog (a progress one) may cover the screen a moment: the user waits for the toggle
        until(() -> find(R.id.toggle) != null, 5000);
        click(find(R.id.toggle));
        // the drawer's slide runs on drawing frames, which Robolectric does not draw: it ends at once
        ((DrawerLayout) top().findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        run(100);
        return top().findViewById(R.id.navigation_view);
    }

    /** Opens the side menu and taps the option with this title. */
    public Host menu(String title) {
        View option = find(openMenu(), title);
        if (option == null) {
            throw new AssertionError("no menu option " + title);
        }
        return click(option);
    }

    private final List<Intent> outside = new ArrayList<>();

    /** The intents the app started for other apps (a browser, a mail app), oldest first. */
    public List<Intent> outside() {
        return outside;
    }

    /** Puts on the device another app whose activity takes intents like this one (a browser, a mail app). */
    public Host install(String packageName, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return this;
    }

    /** The home button: the app goes to the background (its process ranked below the foreground), its screen stops. */
    public Host home() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        stack.get(stack.size() - 1).pause().stop();
        return run(100);
    }

    /** Draws the top screen as its frames do: views that move by scrolling (a drawer, a pager) move on. */
    private void draw() {
        View root = top() == null ? null : top().getWindow().getDecorView();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The first visible view under root showing exactly this text. */
    public static View find(View root, String text) {
        for (View view : visible(root)) {
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
        }
        return null;
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : visible(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** What Android gives every process: its http, the runtime's http.agent, the device's ANDROID_ID, the sticky broadcast that the network is up. */
    private void device() throws Exception {
        AndroidHttp.install();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")");
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a7c3b2d4e61");
    }

    /** The server goes down: nothing answers at its address, and the connections open to it are gone. */
    public Host serverDown() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        ConnectionPool.getDefault().evictAll();
        return this;
    }
    /** Opens the side menu with its toggle; its texts then show in texts() after the screen's own. */
    public Host drawer() {
        openMenu();
        return this;
    }

    /** A tap on the row of a list (a ListView, e.g. a dialog's choices) that shows this text. */
    public Host clickItem(String text) {
        View row = find(text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return run(100);
    }

    /**
     * The system's part of the media sessions created from now on, which Robolectric leaves out: what a controller's
     * transport controls ask (play, pause, playFromMediaId, next...) reaches the callback of the session it controls,
     * as the system's session record hands it on.
     */
    public Host mediaSessions() throws Exception {
        MediaSessionManager manager = app.getSystemService(MediaSessionManager.class);
        Field service = MediaSessionManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        ISessionManager system = (ISessionManager) service.get(manager);
        service.set(manager, forward(ISessionManager.class, system, (method, args) -> {
            Object answer = method.invoke(system, args);
            if (!method.getName().equals("createSession")) {
                return answer;
            }
            ISession session = (ISession) answer;
            ISessionCallback callback = (ISessionCallback) args[1];
            ISessionController controller = forward(ISessionController.class, session.getController(), (asked, values) -> {
                for (Method on : ISessionCallback.class.getMethods()) {
                    if (on.getName().equalsIgnoreCase("on" + asked.getName()) && on.getParameterCount() == values.length + 2) {
                        Object[] call = new Object[on.getParameterCount()];
                        call[0] = values[0];
                        call[1] = Process.myPid();
                        call[2] = Process.myUid();
                        System.arraycopy(values, 1, call, 3, values.length - 1);
                        return on.invoke(callback, call);
                    }
                }
                return asked.invoke(session.getController(), values);
            });
            return forward(ISession.class, session, (asked, values) -> asked.getName().equals("getController") ? controller : asked.invoke(session, values));
        }));
        return this;
    }

    private interface Call {
        Object invoke(Method method, Object[] args) throws Exception;
    }

    private static <T> T forward(Class<T> type, T target, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? method.invoke(target, args) : call.invoke(method, args == null ? new Object[0] : args)));
    }

    /**
     * The top activity's window shows to the user and takes the focus, as on a device (Robolectric leaves the window
     * hidden and unfocused); drop-downs such as an autocomplete's need both.
     */
    public Host focus() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        ReflectionHelpers.callInstanceMethod(top.get().getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        top.windowFocusChanged(true);
        return run(100);
    }

    /** An activity started with FLAG_ACTIVITY_CLEAR_TASK: Android first finishes every activity of its task. */
    private void clearTask() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> cleared = stack.remove(stack.size() - 1);
            cleared.get().finish();
            cleared.pause().stop().destroy();
        }
    }

    /** The device turns: Android recreates the top activity, and its fragments from what they saved. */
    public Host rotate() {
        stack.get(stack.size() - 1).recreate();
        return run(100);
    }

    /** The top activity asked for picture in picture: Android shows it in its small window, paused, and tells it so. */
    public Host pictureInPicture() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause();
        top.get().onPictureInPictureModeChanged(true, top.get().getResources().getConfiguration());
        return run(100);
    }
}
