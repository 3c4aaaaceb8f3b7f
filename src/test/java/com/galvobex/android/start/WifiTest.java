package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewDialogActivity;
import com.galvobex.android.network.service.NetworkService;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.backend.Store;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.wifi.WifiInstallStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** S28, S29 with W1, S31: the home tab's Wi-Fi button, its connect through the captive portal, and the status service. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest extends TabsTestSupport {

    private static final String CONNECT = "连接WiFi";
    private static final String CONNECTED = "WiFi已连接";

    @BeforeClass
    public static void departmentWifi() {
        GroupHandlers.of(server).seedWifiStatus(deptId, WifiInstallStatus.INSTALLED);
        server.registerApp("YOUR_APP_KEY", "YOUR_APP_SECRET");
    }

    private static String label(MainNavigationActivity main) {
        return text(main, R.id.textConnectWifi);
    }

    /** Waits for the button to read label, clickable only when it offers to connect. */
    private static void shows(MainNavigationActivity main, String label) {
        waitFor(() -> label.equals(label(main)));
        assertEquals(CONNECT.equals(label), main.findViewById(R.id.btnConnectWifi).isClickable());
    }

    /** The Wi-Fi status changed (what NetworkService announces). */
    private void changed(MainNavigationActivity main, String label) {
        context.sendBroadcast(new Intent("com.galvobex.android.network.status"));
        shows(main, label);
    }

    /** S28: the button shows once the department's Wi-Fi is installed. */
    @Test
    public void buttonShowsWhereTheWifiIsInstalled() {
        long other = GroupHandlers.of(server).seedDepartment("北京协和医院", "骨科", "外科", "骨科");
        User doctor = doctor("13911112222", "秦朗", hospId, "北京协和医院", other, "骨科");
        server.store().setStatus(doctor.getId(), UserStatus.ACTIVE);
        signIn(doctor);
        waitFor(() -> new SharedPreferencesUtilsGet(context).getGroup() != null);
        MainNavigationActivity main = mainScreen(doctor);
        later(500);
        assertEquals(View.GONE, main.findViewById(R.id.btnConnectWifi).getVisibility());

        GroupHandlers.of(server).seedWifiStatus(other, WifiInstallStatus.INSTALLED);
        MainNavigationActivity again = mainScreen(doctor);
        waitFor(() -> again.findViewById(R.id.btnConnectWifi).getVisibility() == View.VISIBLE);
        shows(again, CONNECT);
    }

    /** Rule: the label for each status: on the hotspot and online 已连接; behind the portal, off Wi-Fi, on another network or with no hotspot in reach 连接. */
    @Test
    public void labelFollowsTheWifiStatus() {
        inReach(HOTSPOT, "Home-5G");
        joined(HOTSPOT);
        MainNavigationActivity main = mainScreen(returningDoctor("韦东"));
        waitFor(() -> main.findViewById(R.id.btnConnectWifi).getVisibility() == View.VISIBLE);
        shows(main, CONNECTED);
        server.store().setCaptivePortal("vt-label");
        changed(main, CONNECT);
        server.store().setCaptivePortal(null);
        changed(main, CONNECTED);
        joined(null);
        changed(main, CONNECT);
        joined(HOTSPOT);
        changed(main, CONNECTED);
        joined("Home-5G");
        changed(main, CONNECT);
        joined(HOTSPOT);
        changed(main, CONNECTED);
        inReach("Home-5G");
        joined("Home-5G");
        changed(main, CONNECT);
    }

    /**
     * S29 with W1 and S30: the button joins the hotspot, hands the portal's token to /router
     * (user.request.allow, signed, for the doctor's chat name) and ends on the survey; the
     * survey's OK connects again, through the portal's next token.
     */
    @Test
    public void connectPassesThePortalThenOpensTheSurvey() throws Exception {
        inReach(HOTSPOT);
        server.store().setCaptivePortal("vt-1001");
        User doctor = returningDoctor("卫宁");
        MainNavigationActivity main = mainScreen(doctor);
        View button = main.findViewById(R.id.btnConnectWifi);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        tap(button);
        waitFor(() -> shadowOf(wifi()).getLastEnabledNetwork() != null);
        joined(HOTSPOT);

        waitFor(() -> !server.store().wifiAllowances().isEmpty());
        Store.WifiAllowance allowed = server.store().wifiAllowances().get(0);
        assertEquals("vt-1001", allowed.token);
        assertEquals(doctor.getChatUser().getUserName(), allowed.allowInfo);
        shows(main, CONNECTED);

        waitLong(() -> peekNext() != null);
        Intent surveyIntent = nextIntent();
        assertEquals(WebViewDialogActivity.class.getName(), surveyIntent.getComponent().getClassName());
        assertEquals(1, server.store().wifiAllowances().size());
        Activity survey = open(surveyIntent);
        server.store().setCaptivePortal("vt-1002");
        js(survey.findViewById(R.id.dialog_web_alert_webview), "demo", "clickOnAndroid");
        later(10);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        shadowOf(main).receiveResult(surveyIntent, Activity.RESULT_OK, null);
        waitFor(() -> server.store().wifiAllowances().size() == 2);
        assertEquals("vt-1002", server.store().wifiAllowances().get(1).token);
    }

    /** S31: the service the home tab starts checks the Wi-Fi and announces a change, which the button follows. */
    @Test
    public void statusServiceAnnouncesAChange() {
        inReach(HOTSPOT);
        MainNavigationActivity main = mainScreen(activeDoctor("危然"));
        shows(main, CONNECT);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkService.class.getName(), started.getComponent().getClassName());

        joined(HOTSPOT);
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class, started).create().startCommand(0, 1);
        shows(main, CONNECTED);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.galvobex.android.network.status".equals(i.getAction())));
        service.destroy();
        assertFalse(main.isFinishing());
    }
}
