package com.galvobex.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvobex.android.chat.dao.DbOpenHelper;
import com.galvobex.android.network.wifi.WifiConnector;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs as the user works them, and the phone's Wi-Fi as Robolectric reports it. */
public abstract class TabsTestSupport extends StartTestSupport {

    /** The hotspot of the 医界 department Wi-Fi (NetworkConfig.WIFI_SSID names its prefix). */
    protected static final String HOTSPOT = "医界Wifi-心内科";

    /** A fresh process holds no Wi-Fi connector or database of an earlier application, and no transfer. */
    @Before
    public void freshProcessState() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] {WifiConnector.class, DbOpenHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        OssConfig.ossTransferList.clear();
        inReach();
        joined(null);
    }

    /** An approved doctor of the seeded department who has used the app before: the department is stored. */
    protected User returningDoctor(String name) {
        User doctor = activeDoctor(name);
        signIn(doctor);
        waitFor(() -> new SharedPreferencesUtilsGet(context).getGroup() != null);
        return doctor;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(android.app.Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Calls a method of the object a web page sees under that name, as the page's script does. */
    protected static Object js(android.webkit.WebView web, String name, String method) throws ReflectiveOperationException {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    /** waitFor, for what takes up to 20 s (the Wi-Fi connect counts down 15 s). */
    protected static void waitLong(Condition condition) {
        try {
            waitFor(condition);
        } catch (AssertionError notYet) {
            waitFor(condition);
        }
    }

    protected static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The networks the phone's scan finds. */
    protected static void inReach(String... ssids) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /** The phone is on the Wi-Fi network ssid (null: not on Wi-Fi). */
    protected static void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                ssid == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, ssid != null));
    }
}
