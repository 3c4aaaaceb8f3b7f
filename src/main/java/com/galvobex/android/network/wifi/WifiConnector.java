/*
 * Wraps the system WifiManager for one target hotspot. isSSIDExist finds the full name of a
 * network whose name starts with a given prefix, connectedStatus compares the current connection
 * with an exact name, and addNetwork saves or reuses a configuration and switches to it. One
 * instance per process holds the application context. SSIDs read from the platform pass through
 * unquote, so comparisons use the bare name.
 */
package com.galvobex.android.network.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galvobex.android.network.config.NetworkConfig;

import java.util.List;

/**
 * Finds the department hotspot among the visible networks, reports its connection state and joins it.
 */
public class WifiConnector {

    // addNetwork types; 1 (open, no password) is the one the app uses.
    private static final int TYPE_WEP = 2;
    private static final int TYPE_WPA = 3;

    /**
     * Created by the first getInstance call; later calls return it whatever context they pass.
     */
    private static WifiConnector instance;

    private final Context context;
    private final WifiManager wifiManager;

    private WifiConnector(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiConnector getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity alive; the
            // given context is used only when that is null.
            Context app = context.getApplicationContext();
            instance = new WifiConnector(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Returns the SSID of the network in reach (the connected one or one in the scan results) whose name starts with
     * the given name, or "" when there is none.
     */
    public String isSSIDExist(String ssid) {
        if (ssid == null || ssid.length() == 0) {
            return "";
        }
        // The connected network is checked before the scan results, so a hotspot already joined is
        // reported even when the last scan missed it.
        String current = currentSSID();
        if (current.startsWith(ssid)) {
            return current;
        }
        // These are the results of the last scan the system ran; this call starts no new scan.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID != null && result.SSID.startsWith(ssid)) {
                    return result.SSID;
                }
            }
        }
        return "";
    }

    public NetworkConfig.WifiStatus connectedStatus(String ssid) {
        boolean wifiConnected = NetworkControl.isWifiConnected(context);
        // With no name, only whether Wi-Fi is connected at all is reported.
        if (ssid == null || ssid.length() == 0) {
            return wifiConnected ? NetworkConfig.WifiStatus.WIFI_IS_CONNECTED : NetworkConfig.WifiStatus.WIFI_NOT_CONNECTED;
        }
        if (!wifiConnected) {
            return NetworkConfig.WifiStatus.WIFI_NOT_CONNECTED;
        }
        // Exact, case-sensitive match, unlike the prefix match in isSSIDExist.
        return ssid.equals(currentSSID()) ? NetworkConfig.WifiStatus.SSID_IS_CONNECTED
                : NetworkConfig.WifiStatus.SSID_NOT_CONNECTED;
    }

    /**
     * Adds (or reuses) the configuration for ssid and connects to it. type: 1 open, 2 WEP, 3 WPA/WPA2 with pwd.
     */
    public boolean addNetwork(String ssid, String pwd, int type) {
        int netId = -1;
        // A saved configuration with the same bare name is reused instead of adding a duplicate;
        // its stored key is kept and pwd is not applied.
        WifiConfiguration existing = findConfiguration(ssid);
        if (existing != null) {
            netId = existing.networkId;
        }
        if (netId == -1) {
            netId = wifiManager.addNetwork(createConfiguration(ssid, pwd, type));
        }
        // -1 means the platform did not accept the new configuration.
        if (netId == -1) {
            return false;
        }
        // Passing true disables the other networks so the device joins this one. The result only
        // says whether enabling worked, not whether the connection came up.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }

    private WifiConfiguration createConfiguration(String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // The platform expects a plain-text SSID wrapped in double quotes; the WEP key and WPA
        // passphrase below are quoted the same way.
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_WEP) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any other type, including 1, gives an open network with no key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    private WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (ssid.equals(unquote(config.SSID))) {
                    return config;
                }
            }
        }
        return null;
    }

    private String currentSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? "" : unquote(info.getSSID());
    }

    private static String unquote(String ssid) {
        if (ssid == null) {
            return "";
        }
        // Example: "\"Lab-1\"" becomes "Lab-1"; a name without surrounding quotes is returned as
        // is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
