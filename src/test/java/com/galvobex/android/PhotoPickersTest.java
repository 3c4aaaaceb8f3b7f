/*
 * Robolectric tests of the photo picking screens. Gallery is registered under the media authority,
 * so picker queries read its fixed rows. A LocalBroadcastManager receiver collects every
 * photoinfo1 intent into received. Each test starts a screen, taps its buttons and feeds back
 * camera, crop, gallery or library results with receiveResult. It then checks the broadcast lists,
 * result codes and saved files. Picture files are real JPEGs written by
 * PersonalTestSupport.picture, so screens that decode or copy them have data.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.activities.user.SelectPhotoActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.oss.OssChoiceFileActivity;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The picture-source sheet, the album picker, the camera sheet and the avatar, background and credential photo screens (P15–P20). */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this list starts empty in each test.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    /** The phone's media store: its pictures (_id, file, album), and a scan that keeps a file's URI. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and never cleared, so rows added by one test stay visible to later tests in the
         * same run. The columns are the media store's id, file path and album name.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"});

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns this one cursor whatever the arguments. Rewinding it to -1 lets each
         * reader iterate from the first row even after an earlier reader moved it.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { ROWS.moveToPosition(-1); return ROWS; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void listenForPicks() {
        // Registering under media, the authority of MediaStore content URIs, routes the screens'
        // media queries and calls to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Only photoinfo1 broadcasts are recorded. Picks sent under another action leave received
        // empty.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("photoinfo1"));
    }

    /**
     * Converts the hasList extra, a PhotoSerializable, into file paths in the order of its list.
     */
    private static List<String> paths(Intent pick) {
        List<String> paths = new ArrayList<String>();
        for (PhotoInfo photo : ((PhotoSerializable) pick.getSerializableExtra("hasList")).getList()) {
            paths.add(photo.getPath_file());
        }
        return paths;
    }

    /**
     * Width 300 and height 299 differ, so the crop checks can tell outputX from outputY. The file
     * name AUTHENTICATION.jpg is the one the save checks look for.
     */
    private static Intent photoBundle(Class<?> screen, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PHOTO_SELECT_SIGN_NAME", "AUTHENTICATION.jpg");
        bundle.putInt("BUNDLE_PHOTO_SELECT_WIDTH", 300);
        bundle.putInt("BUNDLE_PHOTO_SELECT_HEIGHT", 299);
        bundle.putInt("type", type);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    /** P16: an album's picked photos go out as photoinfo1 (flag 9) with hasList and count. */
    @Test
    public void photosPickedFromAnAlbumAreBroadcast() throws IOException {
        String dir = context.getCacheDir() + "/DCIM/";
        // Two of the three pictures are in Camera, so the album list has two entries with Camera
        // first and a count of 2.
        Gallery.ROWS.addRow(new Object[] {11, PersonalTestSupport.picture(dir + "a.jpg").getPath(), "Camera"});
        Gallery.ROWS.addRow(new Object[] {12, PersonalTestSupport.picture(dir + "b.jpg").getPath(), "Screenshots"});
        Gallery.ROWS.addRow(new Object[] {13, PersonalTestSupport.picture(dir + "c.jpg").getPath(), "Camera"});
        Intent start = new Intent(context, SelectPhotoActivity.class).putExtra("flag", 9);
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, start).setup().get();
        // Runs the work the picker posted to the main looper, such as filling the album list,
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView albums = picker.findViewById(R.id.album_image_list);
        assertEquals(asList("Camera", "Screenshots"), ScreenTestSupport.rows(albums, R.id.item_album_image_name));
        assertEquals("2张", ScreenTestSupport.rows(albums, R.id.item_album_image_count).get(0));

        // Opens the Camera album. Its grid then holds a.jpg and c.jpg at positions 0 and 1, in row
        // order.
        ScreenTestSupport.click(albums, 0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView photos = picker.findViewById(R.id.photo_image_grid);
        ScreenTestSupport.click(photos, 0);
        ScreenTestSupport.click(photos, 1);
        assertEquals("已选择2张", ((TextView) picker.findViewById(R.id.tv_selectphoto_title)).getText().toString());

        // Idling again lets the broadcast posted by finish reach the receiver before the asserts.
        picker.findViewById(R.id.btn_selectphoto_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(2, received.get(0).getIntExtra("count", 0));
        // The paths come back in the order they were ticked: a.jpg, then c.jpg.
        assertEquals(asList(dir + "a.jpg", dir + "c.jpg"), paths(received.get(0)));
        // Broadcasts sent through the application context are recorded separately from local ones.
        // Finding photoinfo1 there as well shows the picker sends the pick by both routes.
        assertEquals("photoinfo1", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(picker.isFinishing());
    }

    /** P15: the picture-source sheet opens the album picker with its flag, or hands back a data-library path. */
    @Test
    public void pictureSourceSheetOpensTheAlbumOrReturnsALibraryFile() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PHOTO_SELECT_SIGN_NAME", "AUTHENTICATION.jpg");
        bundle.putInt("flag", 9);
        Intent start = new Intent(context, PhotoOptionListActivity.class).putExtras(bundle);
        PhotoOptionListActivity sheet = Robolectric.buildActivity(PhotoOptionListActivity.class, start).setup().get();
        // The sheet forwards its flag 9 to the album picker and then finishes itself.
        sheet.findViewById(R.id.choose_for_photo_album).performClick();
        Intent album = shadowOf(sheet).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(9, album.getIntExtra("flag", 0));
        assertTrue(sheet.isFinishing());

        // A second instance is needed because the first has finished. It reuses the same start
        // intent.
        PhotoOptionListActivity again = Robolectric.buildActivity(PhotoOptionListActivity.class, start).setup().get();
        again.findViewById(R.id.choose_for_datalib).performClick();
        Intent library = shadowOf(again).getNextStartedActivity();
        assertEquals(OssChoiceFileActivity.class.getName(), library.getComponent().getClassName());
        // The library screen's path extra is passed back unchanged as this sheet's own result.
        shadowOf(again).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("path", "http://bucket.oss-cn-hangzhou.aliyuncs.com/u1/指南.pdf"));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("http://bucket.oss-cn-hangzhou.aliyuncs.com/u1/指南.pdf", shadowOf(again).getResultIntent().getStringExtra("path"));
        assertTrue(again.isFinishing());
    }

    /** P20: the camera sheet broadcasts the new shot; its album button opens the picker with the flag. */
    @Test
    public void cameraSheetBroadcastsTheShotAndOpensTheAlbumPicker() throws IOException {
        Intent start = new Intent(context, PhotoOptionTwoActivity.class).putExtra("flag", 9);
        PhotoOptionTwoActivity sheet = Robolectric.buildActivity(PhotoOptionTwoActivity.class, start).setup().get();
        // This sheet keeps the isvisibility view hidden. The credential screen below shows it.
        assertEquals(View.GONE, sheet.findViewById(R.id.isvisibility).getVisibility());
        sheet.findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(sheet).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a picture at the capture intent's EXTRA_OUTPUT path, as a camera would, before
        // the result arrives. The result data is null, as with a camera given an output URI.
        File shot = PersonalTestSupport.picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(sheet).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The shot arrives as a single-item photoinfo1 broadcast with count 1 and the shot's path.
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).getIntExtra("count", 0));
        assertEquals(asList(shot.getPath()), paths(received.get(0)));
        assertTrue(sheet.isFinishing());

        PhotoOptionTwoActivity again = Robolectric.buildActivity(PhotoOptionTwoActivity.class, start).setup().get();
        again.findViewById(R.id.btn_gallery).performClick();
        Intent album = shadowOf(again).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(9, album.getIntExtra("flag", 0));
    }

    /** P17: the avatar shot is cropped to the asked size and saved under the asked name. */
    @Test
    public void avatarIsCroppedAndSavedUnderTheGivenName() throws IOException {
        // Deleting the file first means a later non-zero length proves this run saved it.
        File saved = new File(GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg");
        saved.delete();
        // type 1 selects the avatar flow, in which a taken shot goes on to a crop.
        PhotoOptionActivity screen = Robolectric.buildActivity(PhotoOptionActivity.class, photoBundle(PhotoOptionActivity.class, 1)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.isvisibility).getVisibility());
        screen.findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        PersonalTestSupport.picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);

        // After the capture result the screen starts a crop sized from the bundle: 300 wide and
        // 299 high.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        assertEquals(299, crop.getIntExtra("outputY", 0));
        // Fills the crop's output path so the screen has a cropped file to save under
        // AUTHENTICATION.jpg.
        PersonalTestSupport.picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(saved.length() > 0);
    }

    /** P18: a gallery picture becomes the background, cropped to 400×280. */
    @Test
    public void backgroundFromTheGalleryIsCroppedTo400By280() throws IOException {
        File saved = new File(GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg");
        saved.delete();
        PhotoOptionsActivity screen = Robolectric.buildActivity(PhotoOptionsActivity.class, photoBundle(PhotoOptionsActivity.class, 0)).setup().get();
        TextView gallery = screen.findViewById(R.id.SetJurisdiction_show);
        assertEquals("点击更改背景图", gallery.getText().toString());
        gallery.performClick();
        // The gallery button asks for content with ACTION_GET_CONTENT. The returned data is a file
        // URI of a freshly written picture.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File chosen = PersonalTestSupport.picture(context.getCacheDir() + "/DCIM/bg.jpg");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop reads the chosen file. Its size is 400×280 even though the bundle asked for
        // 300×299.
        assertEquals(chosen.getPath(), crop.getData().getPath());
        assertEquals(400, crop.getIntExtra("outputX", 0));
        assertEquals(280, crop.getIntExtra("outputY", 0));
        PersonalTestSupport.picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(saved.length() > 0);
    }

    /** P19: the credential photo is kept as taken (no crop) under AUTHENTICATION.jpg. */
    @Test
    public void credentialPhotoIsSavedWithoutCropping() throws IOException {
        File saved = new File(GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg");
        saved.delete();
        // start names RegisterActivity, the registration caller of this screen.
        Intent start = photoBundle(PhotoROptionActivity.class, 0).putExtra("start", "RegisterActivity");
        PhotoROptionActivity screen = Robolectric.buildActivity(PhotoROptionActivity.class, start).setup().get();
        // Unlike the other sheets, this screen shows the isvisibility view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.isvisibility).getVisibility());
        screen.findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        PersonalTestSupport.picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(saved.length() > 0);
        // Once the capture intent was taken, nothing else was started, so no crop step follows the
        // shot.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
