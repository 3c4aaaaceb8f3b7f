package com.zenvavik.opensdk.request.client;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.client.UserPhoneCheckResponse;

/**
 * Request for the user.phone.check method, carrying a phone string and a user MAC, with
 * UserPhoneCheckResponse as its reply type.
 */
public class UserPhoneCheckRequest  extends ZenvavikRequest<UserPhoneCheckResponse> {

    /**
     * Both fields are stored exactly as given, with no format, length or null check in this class.
     */
    private String phone;
    private String userMac;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserMac() {
        return userMac;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    @Override
    public String getMethod() {
        return "user.phone.check";
    }

    @Override
    public Class<UserPhoneCheckResponse> getResponseClass() {
        return UserPhoneCheckResponse.class;
    }
}
