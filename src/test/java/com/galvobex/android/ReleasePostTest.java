/*
 * Tests publishing a post on ReleaseImageActivity and picking its place on the map screen under
 * Robolectric. Screens are opened through open(), which keeps each controller so the @After method
 * can pause, stop and destroy every screen a test created. Photos come in two ways: the camera
 * path of the picture sheet, or local broadcasts that mimic the album picker. The place comes back
 * as an activity result from the map screen. publish waits until the screen finishes, and the
 * stored post is then read back with postsOf. The last test drives the map screen directly and
 * checks the coordinates it returns or refuses.
 */
package com.galvobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Publishing a post (P14) and picking its location (P24). */
@RunWith(RobolectricTestRunner.class)
public class ReleasePostTest extends PersonalTestSupport {

    private User me;
    /**
     * One controller per opened screen, in opening order, so index 0 is the first screen of a
     * test.
     */
    private final List<ActivityController<ReleaseImageActivity>> screens = new ArrayList<ActivityController<ReleaseImageActivity>>();

    @Before
    public void signInAndServeTheMediaStore() {
        me = doctor("周敏");
        signIn(me);
        // Content queries to the "media" authority are answered by PhotoPickersTest.Gallery during
        // these tests.
        Robolectric.setupContentProvider(PhotoPickersTest.Gallery.class, "media");
    }

    @After
    public void closeScreens() {
        for (ActivityController<ReleaseImageActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Keeps the set-up controller for teardown and returns its activity.
     */
    private ReleaseImageActivity open(Intent start) {
        screens.add(Robolectric.buildActivity(ReleaseImageActivity.class, start).setup());
        return screens.get(screens.size() - 1).get();
    }

    private Intent post(String type) {
        return new Intent(context, ReleaseImageActivity.class).putExtra("type", type);
    }

    /** What the album picker broadcasts for n photos (flag 9). */
    private void picked(String... paths) {
        ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        for (String path : paths) {
            photos.add(new PhotoInfo(path.hashCode(), path, path, true));
        }
        PhotoSerializable list = new PhotoSerializable();
        list.setList(photos);
        Bundle extras = new Bundle();
        extras.putSerializable("hasList", list);
        extras.putInt("count", photos.size());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("photoinfo1").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finishing is the sign that publishing is done, so callers can read the stored post
     * afterwards.
     */
    private static void publish(ReleaseImageActivity screen) {
        screen.findViewById(R.id.create_image_fabu).performClick();
        waitFor(() -> screen.isFinishing());
    }

    /** P14: text, a camera shot from the picture sheet and a picked place are published and come back. */
    @Test
    public void postWithTextPhotoAndPlaceIsPublished() throws IOException {
        ReleaseImageActivity screen = open(post("ALL"));
        assertEquals("发布分享", ((TextView) screen.findViewById(R.id.create_title_name)).getText().toString());
        ((EditText) screen.findViewById(R.id.create_image_et)).setText("今天的病例讨论");

        GridView grid = screen.findViewById(R.id.create_image_gv);
        // Cell 0 is the add cell while no photo is picked; it starts the picture sheet for a
        // result with flag 9.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview_photopublish_show1_add).performClick();
        Intent sheetStart = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(9, sheetStart.getIntExtra("flag", 0));
        // Robolectric does not launch started activities, so the sheet is built from the captured
        // intent.
        PhotoOptionListActivity sheet = Robolectric.buildActivity(PhotoOptionListActivity.class, sheetStart).setup().get();
        sheet.findViewById(R.id.choose_for_photo).performClick();
        Intent capture = shadowOf(sheet).getNextStartedActivity();
        // A picture is put at the path the capture intent named, as the camera would, before the
        // sheet gets RESULT_OK.
        File shot = picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(sheet).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // One photo plus the trailing add cell gives 2 cells.
        assertEquals(2, grid.getAdapter().getCount());

        screen.findViewById(R.id.location_myshlef).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is started with "确定" as the label of its send button.
        assertEquals("确定", map.getStringExtra("name"));
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", 28.19)
                .putExtra("longitude", 112.97).putExtra("address", "长沙市开福区湘雅路87号"));
        assertEquals("长沙市开福区湘雅路87号", ((TextView) screen.findViewById(R.id.my_location_info)).getText().toString());

        publish(screen);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The publish screen finishes with result code 4104.
        assertEquals(4104, shadowOf(screen).getResultCode());
        PhotoAlbum sent = postsOf(me).get(0);
        assertEquals("今天的病例讨论", sent.getContent());
        assertEquals("ALL", sent.getAlbum_type());
        assertEquals("长沙市开福区湘雅路87号", sent.getLocation());
        assertEquals(1, sent.getPhotoList().size());
        assertTrue(shot.isFile());
    }

    /** Rule: each pick counts once (also after the picker was in front), at most 9 photos; a pick that would pass 9 is refused whole. */
    @Test
    public void atMostNinePhotos() {
        ReleaseImageActivity screen = open(post("ALL"));
        GridView grid = screen.findViewById(R.id.create_image_gv);
        picked("/p/1.jpg");
        // The screen is cycled through pause, stop and restart to check that a pick arriving
        // afterwards is still counted once: 2 photos plus the add cell give 3.
        screens.get(0).pause().stop().restart().start().resume();
        picked("/p/2.jpg");
        assertEquals(3, grid.getAdapter().getCount());
        // Five more photos make 7. The next three would make 10, so the whole pick is refused and
        // 7 photos plus the add cell stay 8.
        picked("/p/3.jpg", "/p/4.jpg", "/p/5.jpg", "/p/6.jpg", "/p/7.jpg");
        picked("/p/8.jpg", "/p/9.jpg", "/p/10.jpg");
        assertEquals("最多只能添加9张图片！", ShadowToast.getTextOfLatestToast());
        assertEquals(8, grid.getAdapter().getCount());
        // Two more make 9 photos; the count of 10 shows the add cell is still there.
        picked("/p/8.jpg", "/p/9.jpg");
        assertEquals(10, grid.getAdapter().getCount());
        // Cell 9 is the add cell; with 9 photos it only shows a toast and starts nothing.
        grid.getAdapter().getView(9, null, grid).findViewById(R.id.imageview_photopublish_show1_add).performClick();
        assertEquals("最多只添加9张", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Removing the first photo leaves 8 plus the add cell, and one more pick brings it back to
        // 10.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imagebutton_item_photopublish_show2).performClick();
        assertEquals(9, grid.getAdapter().getCount());
        picked("/p/10.jpg");
        assertEquals(10, grid.getAdapter().getCount());
    }

    /** Rule: an empty post is not sent; a shared text goes out as ALL, and a place cleared again is not sent. */
    @Test
    public void postSendsItsTextAndTypeButNoClearedPlace() {
        ReleaseImageActivity empty = open(post("ALL"));
        // With no text and no photo, publishing shows a toast and the screen stays open.
        empty.findViewById(R.id.create_image_fabu).performClick();
        assertEquals("请输入发布内容  或 添加发布图片", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // An ALL_SHARE post pre-fills the text from "PM" but is stored with type ALL.
        ReleaseImageActivity share = open(post("ALL_SHARE").putExtra("PM", "http://www.example.org/guide "));
        assertEquals("http://www.example.org/guide ", ((EditText) share.findViewById(R.id.create_image_et)).getText().toString());
        share.findViewById(R.id.location_myshlef).performClick();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("latitude", 28.19).putExtra("longitude", 112.97).putExtra("address", "湘雅路87号"));
        // A second click on the place button clears the chosen place, so the post is sent without
        // a location.
        share.findViewById(R.id.location_myshlef).performClick();
        assertEquals("", ((TextView) share.findViewById(R.id.my_location_info)).getText().toString());
        publish(share);
        PhotoAlbum sent = postsOf(me).get(0);
        assertEquals("http://www.example.org/guide ", sent.getContent());
        assertEquals("ALL", sent.getAlbum_type());
        assertEquals(null, sent.getLocation());
        assertEquals(0, sent.getPhotoList().size());
    }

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
        // The doubles are compared with a 1e-9 tolerance.
        assertEquals(30.52, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.3, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("武汉市江汉区解放大道1277号", result.getStringExtra("address"));
        assertTrue(map.isFinishing());
    }
}
