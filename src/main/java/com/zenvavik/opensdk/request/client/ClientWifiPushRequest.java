/*
 * Request for the client.android.push method, holding a user MAC and a user id, with
 * ClientWifiPushResponse as its reply type.
 */
package com.zenvavik.opensdk.request.client;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.client.ClientWifiPushResponse;

public class ClientWifiPushRequest extends ZenvavikRequest<ClientWifiPushResponse>{

    /**
     * Both parameters are plain strings left null until set, and neither their format nor their
     * presence is checked.
     */
    private String userMac;
    private String userId;

    public String getUserMac() {
        return userMac;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getMethod() {
        return "client.android.push";
    }

    @Override
    public Class<ClientWifiPushResponse> getResponseClass() {
        return ClientWifiPushResponse.class;
    }
}
