/*
 * Lists the four states of a WiFi installation: installed, not installed, requested, and not
 * applicable.
 */
package com.galvobex.mshexpress.service.api.wifi;

public enum WifiInstallStatus {
	INSTALLED,
	NOT_INSTALLED,
	REQUESTED,
	NOT_APPLICABLE;
}
