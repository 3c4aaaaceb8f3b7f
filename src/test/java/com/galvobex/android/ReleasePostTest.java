package com.galvobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chatuidemo.activity.BaiduMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post (P14) and picking its location (P24). */
@RunWith(RobolectricTestRunner.class)
public class ReleasePostTest extends ScreenTestSupport {

    /** P24: the point confirmed comes back as latitude, longitude and address; a bad one is refused. */
    @Test
    public void confirmedPointComesBackToTheCaller() {
        Intent start = new Intent(context, BaiduMapActivity.class).putExtra("name", "确定");
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, start).setup().get();
        Button send = map.findViewById(R.id.baidu_map_send);
        assertEquals("确定", send.getText().toString());
        ((EditText) map.findViewById(R.id.baidu_map_latitude)).setText("95");
        ((EditText) map.findViewById(R.id.baidu_map_longitude)).setText("114.3");
        send.performClick();
        assertEquals("请输入有效的经纬度", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());

        ((EditText) map.findViewById(R.id.baidu_map_latitude)).setText("30.52");
        ((EditText) map.findViewById(R.id.baidu_map_address)).setText("武汉市江汉区解放大道1277号");
        send.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(30.52, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.3, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("武汉市江汉区解放大道1277号", result.getStringExtra("address"));
        assertTrue(map.isFinishing());
    }
}
