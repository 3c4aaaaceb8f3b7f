package com.galvobex.android.network.config;

/**
 * Wi-Fi settings: the hotspot names (SSID prefixes) of the 医界 department Wi-Fi and the Wi-Fi states the app tells apart.
 */
public class NetworkConfig {

    public static String[] WIFI_SSID = {"医界Wifi", "GalvoBex"};

    public enum WifiStatus {
        SSID_NOT_EXIST, SSID_NOT_CONNECTED, SSID_IS_CONNECTED, WIFI_NOT_CONNECTED, WIFI_IS_CONNECTED
    }
}
