package com.galvobex.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.ScreenTestSupport;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app as a user starts it: from the launcher, screen by screen (each screen the app opens is
 * built with the intent it was opened with), against the back-end stand-in.
 */
public abstract class StartTestSupport extends ScreenTestSupport {

    private static int nextMobile = 1000;
    private static final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<Activity, ActivityController<?>>();
    private static final Set<Activity> resumed = new HashSet<Activity>();

    protected static long hospId;
    protected static long deptId;

    /** The server's hospital with its department, and the home carousel's banner. */
    @BeforeClass
    public static void seed() {
        hospId = server.store().seedHospital("北京市", "东城区", "北京协和医院");
        deptId = GroupHandlers.of(server).seedDepartment("北京协和医院", "心内科", "内科", "心血管内科");
        server.store().seedBanner(1, "https://app.clinic-hub.example/banners/1.png", "NONE", null, null);
    }

    /**
     * A fresh process: the flags the screens share as the app starts them, and the chat SDK (a
     * static stand-in here) signed out and holding no listeners of earlier tests' screens.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        EMChatManager.getInstance().logout(null);
        EMContactManager.getInstance().setContactListener(null);
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(true);
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(true);
        Field listeners = EMGroupManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(EMGroupManager.getInstance())).clear();
        GlobalConfig.ISREGISTER = false;
        GlobalConfig.PHOTOGRAPH = false;
        GlobalConfig.ENTERJOINTOP = false;
        GlobalConfig.listAll.clear();
    }

    /** The screens left open are closed and requests still under way dropped, as when the process ends. */
    @After
    public void endProcess() throws ReflectiveOperationException {
        Field queue = GalvoBexApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(GalvoBexApplication.getInstance());
        if (requests != null) {
            requests.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requests.stop();
        }
        List<Activity> opened = new ArrayList<Activity>(controllers.keySet());
        Collections.reverse(opened);
        for (Activity screen : opened) {
            if (resumed.remove(screen)) {
                controllers.get(screen).pause().stop();
            }
            controllers.get(screen).destroy();
        }
        controllers.clear();
    }

    /** A doctor of the seeded hospital and department, approved (ACTIVE), with a mobile of its own. */
    protected User activeDoctor(String name) {
        User user = doctor("138" + (10000000 + nextMobile++), name, hospId, "北京协和医院", deptId, "心内科");
        server.store().setStatus(user.getId(), UserStatus.ACTIVE);
        return user;
    }

    /**
     * Opens the screen the intent names, as Android does: it becomes the top of the running task
     * and the screen it covers is paused and stopped.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            for (Activity covered : new ArrayList<Activity>(resumed)) {
                toBackground(covered);
            }
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            controllers.put(controller.get(), controller);
            resumed.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app asked to open (waiting for it), not opened yet. */
    protected static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next screen the app asked to open, if any, without waiting. */
    protected static Intent peekNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Opens the next screen the app asked to open (waiting for it). */
    protected static <T extends Activity> T next() {
        return open(nextIntent());
    }

    /** The user leaves the screen for another app (the home button). */
    protected static void toBackground(Activity screen) {
        if (resumed.remove(screen)) {
            controllers.get(screen).pause().stop();
        }
    }

    /** Taps the launcher icon: the manifest's launcher activity. */
    protected Activity launch() {
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Lets the main looper's clock run on (delayed posts, dialogs' timers). */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** From the launcher of a phone that has been through the guide: the login screen. */
    protected Activity loginScreen() {
        SharedPreferencesUtil.saveData(context, "ISFIRST", true);
        launch();
        return next();
    }

    /** Types the doctor's mobile and password on the login screen and logs in: the main screen. */
    protected MainNavigationActivity logIn(Activity login, User user, String password) {
        ((EditText) login.findViewById(R.id.userNameText)).setText(user.getMobileNumber());
        ((EditText) login.findViewById(R.id.userPwdText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        MainNavigationActivity main = next();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** From the launcher to the main screen of the doctor. */
    protected MainNavigationActivity mainScreen(User user) {
        return logIn(loginScreen(), user, PASSWORD);
    }
}
