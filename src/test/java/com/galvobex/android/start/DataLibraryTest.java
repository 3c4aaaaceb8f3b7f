package com.galvobex.android.start;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.galvobex.android.DoctorUrlShareActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.user.PersonalDataLibFragment;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.oss.OssControlActivity;
import com.galvobex.android.oss.UploadChoiceFolderActivity;
import com.galvobex.android.oss.model.FileObject;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.oss.model.TransferFile.TransferType;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** O1–O9, O11: the data-library tab's three levels, its folders and files, and a file shared in from another app. */
@RunWith(RobolectricTestRunner.class)
public class DataLibraryTest extends TabsTestSupport {

    private static final List<String> SOLID = asList("病历资料", "医学影像", "学术文献", "会议资料", "我的文档");
    private static final byte[] PDF = "%PDF-1.4 随访记录".getBytes();

    private MainNavigationActivity main;
    private PullToRefreshListView list;

    /** The doctor has agreed to the library's terms and seen its tip; the phone has its card. */
    @Before
    public void loggedIn() {
        SharedPreferencesUtil.saveData(context, "FIRST_DATA_XIEYI", "true");
        SharedPreferencesUtil.saveData(context, "FIRST_DATA", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = mainScreen(activeDoctor("程远"));
    }

    private void openLibrary() {
        tap(main, R.id.main_nav_datalib);
        list = main.findViewById(R.id.data_list_view);
        waitFor(() -> names().size() >= 5);
    }

    private PersonalDataLibFragment library() {
        return (PersonalDataLibFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_fl)).getAdapter()).getItem(3);
    }

    private List<String> names() {
        return rows(list, R.id.item_datalib_name);
    }

    /** The list position of the row showing name (after the pull-to-refresh header). */
    private int position(String name) {
        return names().indexOf(name) + 1;
    }

    private View row(String name) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter.getView(position(name), null, list.getRefreshableView());
    }

    private void open(String folder, List<String> contents) {
        click(list, position(folder));
        waitFor(() -> names().equals(contents));
    }

    private void back() {
        tap(main, R.id.datalib_back);
    }

    /** Opens the row's menu and taps the item. */
    private void menu(String name, int item) {
        View row = row(name);
        tap(row.findViewById(R.id.item_datalib_arrow));
        tap(row.findViewById(item));
    }

    private static void confirm(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Types the name into the name dialog (new folder, rename) and confirms it. */
    private static void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search_dialog_keyword)).setText(name);
        tap(dialog.findViewById(R.id.tv_serch_dialog_submit));
    }

    private void createFolder(String name) {
        tap(main, R.id.dept_members_others);
        tap(main, R.id.datalib_create_folder);
        enterName(name);
        waitFor(() -> names().contains(name));
        assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
    }

    private static File phoneFile(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Another app shares the file (as Android hands it over: the stream also as clip data); the screen it opens. */
    private Activity share(File file, String type) {
        Intent share = new Intent(Intent.ACTION_SEND).setType(type).setPackage(context.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setClipData(ClipData.newRawUri(null, Uri.fromFile(file)));
        return open(share.setComponent(context.getPackageManager().resolveActivity(share, 0).getComponentInfo().getComponentName()));
    }

    /** O11 from the share on: the file goes up into the top folder chosen (OK opens the uploading transfer list). */
    private void uploadShared(File file, String folder) {
        assertEquals(OssControlActivity.class, share(file, "application/pdf").getClass());
        UploadChoiceFolderActivity chooser = next();
        assertEquals(file.getPath(), chooser.getIntent().getStringExtra("path"));
        assertEquals("application/pdf", chooser.getIntent().getStringExtra("type"));
        PullToRefreshListView folders = chooser.findViewById(R.id.data_list_view);
        waitFor(() -> rows(folders, R.id.item_datalib_name).contains(folder));
        click(folders, rows(folders, R.id.item_datalib_name).indexOf(folder) + 1);
        tap(chooser, R.id.upload_ok);
        next();
        waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** O11: a file shared in while logged in is uploaded into the folder chosen and listed there; a type the library cannot hold is refused. */
    @Test
    public void sharedFileIsUploadedIntoTheChosenFolder() throws IOException {
        Activity refused = share(phoneFile("setup.exe", PDF), "application/octet-stream");
        assertTrue(refused.isFinishing());
        assertEquals("暂不支持上传此文件类型", ShadowToast.getTextOfLatestToast());

        uploadShared(phoneFile("病例.pdf", PDF), "病历资料");
        openLibrary();
        open("病历资料", asList("病例.pdf"));
    }

    /**
     * O1, O2 and their rules: folders are made at the top and one level down, a level-3 folder
     * refuses a new one; down and back, the title, the level and the codes (fcode the top folder,
     * current_code the open one) follow, so a folder made after coming back goes where it is shown.
     */
    @Test
    public void foldersThreeLevelsDownAndBack() {
        openLibrary();
        PersonalDataLibFragment lib = library();
        assertEquals(SOLID, names());
        assertEquals("资料库", text(main, R.id.datalib_title));
        createFolder("课件");
        int lectures = ((FileObject) list.getRefreshableView().getAdapter().getItem(position("课件"))).getId();

        open("课件", Collections.<String>emptyList());
        assertEquals("课件/", text(main, R.id.datalib_title));
        assertEquals(asList(2, lectures, lectures), asList(lib.level, lib.fcode, lib.current_code));
        createFolder("2024");
        int year = ((FileObject) list.getRefreshableView().getAdapter().getItem(position("2024"))).getId();

        open("2024", Collections.<String>emptyList());
        assertEquals("课件/2024/", text(main, R.id.datalib_title));
        assertEquals(asList(3, lectures, year), asList(lib.level, lib.fcode, lib.current_code));
        tap(main, R.id.dept_members_others);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(main, R.id.datalib_create_folder);
        assertEquals("不能在此新建文件夹", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        back();
        assertEquals(asList("2024"), names());
        assertEquals("课件/", text(main, R.id.datalib_title));
        assertEquals(asList(2, lectures, lectures), asList(lib.level, lib.fcode, lib.current_code));
        createFolder("2025");

        back();
        assertEquals(1, lib.level);
        assertEquals("资料库", text(main, R.id.datalib_title));
        assertEquals(View.GONE, main.findViewById(R.id.datalib_back).getVisibility());
        open("课件", asList("2024", "2025"));
    }

    /** O4, O3: a folder of the doctor's own is renamed and deleted; the five fixed ones have no menu. */
    @Test
    public void folderIsRenamedAndDeleted() {
        openLibrary();
        assertEquals(View.GONE, row("我的文档").findViewById(R.id.item_datalib_arrow).getVisibility());
        createFolder("临时");
        menu("临时", R.id.item_datalib_other);
        confirm(R.id.mod_dialog);
        enterName("会诊");
        waitFor(() -> names().contains("会诊"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        menu("会诊", R.id.item_datalib_del);
        confirm(R.id.confirm_dialog);
        waitFor(() -> names().equals(SOLID));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** O5, O6: a file downloads under yswNetdisk in its folder's path, is recorded and leaves the transfers; sharing passes its cloud address. */
    @Test
    public void fileIsDownloadedAndShared() throws IOException {
        uploadShared(phoneFile("病例.pdf", PDF), "病历资料");
        openLibrary();
        open("病历资料", asList("病例.pdf"));
        menu("病例.pdf", R.id.item_datalib_download);
        assertEquals("正在为您加密传输", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "yswNetdisk/病历资料/病例");
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
        assertEquals("病例", new TransferFileDao(context).getTransferFiles(TransferType.DOWNLOAD).get(0).getFileName());
        assertTrue(OssConfig.ossTransferList.isEmpty());

        FileObject file = (FileObject) list.getRefreshableView().getAdapter().getItem(position("病例.pdf"));
        menu("病例.pdf", R.id.item_datalib_share);
        Intent shared = nextIntent();
        assertEquals(DoctorUrlShareActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(file.getPath(), shared.getStringExtra("URL"));
    }

    /** O8, O9, O7: a file is renamed (its type kept), moved to another folder, and deleted there. */
    @Test
    public void fileIsRenamedMovedAndDeleted() throws IOException {
        uploadShared(phoneFile("病例.pdf", PDF), "病历资料");
        openLibrary();
        open("病历资料", asList("病例.pdf"));
        menu("病例.pdf", R.id.item_datalib_other);
        confirm(R.id.mod_dialog);
        enterName("随访");
        waitFor(() -> names().equals(asList("随访.pdf")));

        menu("随访.pdf", R.id.item_datalib_other);
        confirm(R.id.mob_dialog);
        Intent moveIntent = nextIntent();
        assertEquals("move", moveIntent.getStringExtra("type"));
        UploadChoiceFolderActivity chooser = open(moveIntent);
        PullToRefreshListView folders = chooser.findViewById(R.id.data_list_view);
        waitFor(() -> rows(folders, R.id.item_datalib_name).contains("医学影像"));
        click(folders, rows(folders, R.id.item_datalib_name).indexOf("医学影像") + 1);
        tap(chooser, R.id.upload_ok);
        waitFor(() -> chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(main).receiveResult(moveIntent, Activity.RESULT_OK, null);
        waitFor(() -> names().isEmpty());

        back();
        open("医学影像", asList("随访.pdf"));
        menu("随访.pdf", R.id.item_datalib_del);
        confirm(R.id.confirm_dialog);
        waitFor(() -> names().isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        back();
        open("医学影像", Collections.<String>emptyList());
        assertFalse(main.isFinishing());
    }
}
