/*
 * Tests DefaultZenvavikClient against the server that BackendTestSupport provides, with the app
 * registered as key "KEY" and secret "SECRET" and the client pointed at the /router URL. The first
 * test checks that an executed allow request is recorded in the server's store. The second runs an
 * allow first, then looks up the router that it affects. The third builds the client with another
 * secret and expects the call to be refused with ApiException.
 */
package com.zenvavik.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvobex.android.BackendTestSupport;
import com.zenvavik.opensdk.exception.ApiException;
import com.zenvavik.opensdk.request.RouterGetRequest;
import com.zenvavik.opensdk.request.UserRequestAllowRequest;
import com.zenvavik.opensdk.response.UserRequestAllowResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi SDK client sends a signed user.request.allow to /router, as WifiConnectBusiness does. */
@RunWith(RobolectricTestRunner.class)
public class DefaultZenvavikClientTest extends BackendTestSupport {

    /**
     * Builds an allow request for the given token with the fixed allowInfo "yj1", which
     * signedRequestIsAcceptedAndRecorded reads back from the store.
     */
    private UserRequestAllowRequest allow(String token) {
        UserRequestAllowRequest request = new UserRequestAllowRequest();
        request.setToken(token);
        request.setAllowInfo("yj1");
        return request;
    }

    @Test
    public void signedRequestIsAcceptedAndRecorded() throws ApiException {
        server.registerApp("KEY", "SECRET");
        ZenvavikClient client = new DefaultZenvavikClient("http://open.zenvavik.com/router", "KEY", "SECRET");
        UserRequestAllowResponse response = client.execute(allow("portal-token"));
        assertNotNull(response.getBody());
        // Index 0 is this call's allowance only if the store held no allowances before this test.
        assertEquals("portal-token", server.store().wifiAllowances().get(0).token);
        assertEquals("yj1", server.store().wifiAllowances().get(0).allowInfo);
    }

    /** W2: router.get, signed the same way, describes the portal's gateway (its mid) with the phones let through. */
    @Test
    public void routerIsLookedUpBySequence() throws ApiException {
        server.registerApp("KEY", "SECRET");
        ZenvavikClient client = new DefaultZenvavikClient("http://open.zenvavik.com/router", "KEY", "SECRET");
        // Runs the allow first so the looked-up gateway has one phone let through, which the
        // userCount of 1 below checks.
        client.execute(allow("portal-token"));
        RouterGetRequest get = new RouterGetRequest();
        get.setRouterSeq("00e04c6a0001");
        JSONObject router = JSON.parseObject(client.execute(get).getBody());
        assertEquals("00e04c6a0001", router.getString("routerSeq"));
        assertEquals(1, router.getIntValue("userCount"));
        assertTrue(router.getBooleanValue("online"));
        // The same request object is reused with an unknown sequence, which must fail with
        // ApiException rather than return a body.
        get.setRouterSeq("00e04c6a0002");
        try {
            client.execute(get);
            fail("expected ApiException");
        } catch (ApiException expected) {
        }
    }

    @Test
    public void aWrongSecretIsRefused() {
        server.registerApp("KEY", "SECRET");
        // The client signs with "OTHER" while the server knows "SECRET" for "KEY", so execute must
        // throw.
        ZenvavikClient client = new DefaultZenvavikClient("http://open.zenvavik.com/router", "KEY", "OTHER");
        try {
            client.execute(allow("portal-token"));
            fail("expected ApiException");
        } catch (ApiException expected) {
        }
    }
}
