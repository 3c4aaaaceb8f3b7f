/*
 * Tests the cloud library's folder chooser, file picker and transfer list against an OSS client
 * and a backend reached through OssBusiness, each test with a newly registered doctor. Helpers
 * call OssBusiness directly to read top folders, create folders and list a folder's files,
 * blocking on Result until the callback arrives. Uploads go through TransferListActivity opened
 * with a path extra. Downloads are queued by hand into the static OssConfig.ossTransferList before
 * the transfer list opens, so the list picks them up. The galvobex.oss.chunkDelayMillis property
 * is set only in the pause and delete tests and cleared after every test. restartApp empties the
 * static list and drops the cached database helper to mimic a new process.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.galvobex.android.api.oss.FileModel;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.TwoLevelDirectory;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;
import com.galvobex.android.business.account.OssBusiness;
import com.galvobex.android.chat.dao.DbOpenHelper;
import com.galvobex.android.chat.dao.TransferFileDao;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.oss.OssChoiceFileActivity;
import com.galvobex.android.oss.TransferListActivity;
import com.galvobex.android.oss.UploadChoiceFolderActivity;
import com.galvobex.android.oss.model.OssConfig;
import com.galvobex.android.oss.model.TransferFile;
import com.galvobex.android.oss.model.TransferFile.TransferType;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The cloud data library's folder and file choosers and its transfer list (O10, O12–O15). */
@RunWith(RobolectricTestRunner.class)
public class CloudTransferScreensTest extends ScreenTestSupport {

    /**
     * Used both to configure the OSS host and to build the file URLs the tests expect, so the two
     * always agree.
     */
    private static final String HOST = "oss-cn-beijing.aliyuncs.com";
    /**
     * Counter shared by the tests of this class; with the loop below it yields a mobile number the
     * server store does not yet hold.
     */
    private static int doctors;

    private String uid;

    @Before
    public void signInToAnEmptyLibrary() {
        // What WelcomeActivity.initOss sets up when the app starts (that screen is not in this build).
        GlobalConfig.OSSSERVICE.setApplicationContext(context.getApplicationContext());
        GlobalConfig.OSSSERVICE.setGlobalDefaultHostId(HOST);
        restartApp();
        String mobile;
        // The first call gives "1390000" + 5001 = "13900005001"; if the store already has that
        // user, the counter moves on to 5002 and so on.
        do {
            mobile = "1390000" + (5000 + ++doctors);
        } while (server.store().userByMobile(mobile) != null);
        User me = doctor(mobile, "孙医生", 0, "协和医院", 0, "心内科");
        signIn(me);
        // Kept as a string because the OssBusiness maps and the Intent extras take strings.
        uid = me.getId() + "";
    }

    @After
    public void fullSpeed() {
        // Cleared after every test so a delay set by a pause or delete test cannot slow the next
        // test's transfers.
        System.clearProperty("galvobex.oss.chunkDelayMillis");
    }

    /** What a new process starts with: no transfer running, the database opened afresh. */
    private void restartApp() {
        // The transfer list is static, so without this, transfers queued in an earlier test would
        // show up in this one's list.
        OssConfig.ossTransferList.clear();
        try {
            // The cached helper is private and static, so it is reached by reflection: it is
            // closed and set to null so the next database access opens the file again.
            Field instance = DbOpenHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            DbOpenHelper helper = (DbOpenHelper) instance.get(null);
            if (helper != null) {
                helper.close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here rather than silently keeping the old
            // database open.
            throw new AssertionError(e);
        }
    }

    // ---- the library on the stand-in, through the app's OssBusiness ----

    private int topFolder(String name) {
        Result<OneLevelFolderReturn> result = new Result<OneLevelFolderReturn>();
        // OssBusiness answers through a callback, so Result.await() below blocks until that
        // callback has delivered a value.
        new OssBusiness(context).getOssOneLevelDirectory(uid, result);
        // Searches the top-level list by name and returns that folder's code; a missing name fails
        // with the name as the message.
        for (FolderModel folder : result.await().value.getMsg().getResult()) {
            if (folder.getFolder_name().equals(name)) {
                return folder.getFcode();
            }
        }
        throw new AssertionError(name);
    }

    private int createFolder(String name, int parent) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("url", "新建文件夹");
        map.put("name", name);
        // Parent 0 means a top-level folder, sent with level and type "1"; any other parent
        // creates a subfolder with "2". Both fcode and currentCode carry the parent's code.
        map.put("level", parent == 0 ? "1" : "2");
        map.put("type", parent == 0 ? "1" : "2");
        map.put("fcode", parent + "");
        map.put("currentCode", parent + "");
        Result<CreateFolderReturn> result = new Result<CreateFolderReturn>();
        new OssBusiness(context).createOssFolder(map, result);
        // The new folder's level_code is the code later used as a parent, as a level_code extra,
        // or for listing.
        return result.await().value.getMsg().getLevel_code();
    }

    private List<FileModel> files(int folder) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("type", "2");
        map.put("fcode", folder + "");
        map.put("current_code", folder + "");
        Result<TwoLevelDirectoryReturn> result = new Result<TwoLevelDirectoryReturn>();
        new OssBusiness(context).getOssTwoLevelDirectory(map, result);
        // Only the first directory entry of the reply is read, and a null file list becomes an
        // empty list so callers can index and size it.
        TwoLevelDirectory directory = result.await().value.getMsg().getResult().get(0);
        return directory.getFiles() == null ? new ArrayList<FileModel>() : directory.getFiles();
    }

    // ---- files, rows and views ----

    private static File localFile(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable, so an upload and its download can be
        // compared byte for byte.
        new Random(size).nextBytes(bytes);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The laid-out row at index (binding a row of its own would start its transfer again). */
    private static View row(ListView list, int index) {
        // getChildAt only sees rows already laid out, so this waits until the list has laid out at
        // least index + 1 rows.
        waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** Idles the main looper while the transfers go on for that many milliseconds. */
    private static void idleFor(long millis) {
        // The end time is fixed once; waitFor keeps idling the main looper until wall time passes
        // it, so posted progress updates are handled meanwhile.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The transfer list as the upload-folder chooser opens it after OK. */
    private TransferListActivity openUpload(File file, int folder, String level) {
        // These are the extras the chooser sends after OK: uid, folder level, folder code and the
        // local file path.
        Intent in = new Intent(context, TransferListActivity.class).putExtra("uid", uid).putExtra("level", level)
                .putExtra("level_code", folder + "").putExtra("path", file.getPath());
        return Robolectric.buildActivity(TransferListActivity.class, in).setup().get();
    }

    /** Uploads the file into the folder through the transfer list; the file as the folder lists it. */
    private FileModel upload(File file, int folder) {
        // Level "2" is what the chooser sends for a top-level folder, as the back test shows.
        openUpload(file, folder, "2");
        waitForToast("上传成功！");
        // The upload record is waited for separately, because the success toast alone is not
        // treated as proof that the record is already stored.
        waitFor(() -> !new TransferFileDao(context).getTransferFiles(TransferType.UPLOAD).isEmpty());
        List<FileModel> files = files(folder);
        // The newest upload is taken as the last file the folder lists.
        return files.get(files.size() - 1);
    }

    /**
     * What the data library's download button does (DataLibAdapter, not in this build): the object
     * key is the file path less its first three segments, the download goes to yswNetdisk and the
     * transfer is queued with id -1. The library's own task is stopped at once, so the transfer
     * seen finishing is the one the list resumes.
     */
    private TransferFile queueDownload(FileModel file) {
        String key = file.getFile_path();
        for (int j = 0; j < 3; j++) {
            key = key.substring(key.indexOf("/") + 1);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "yswNetdisk");
        dir.mkdirs();
        TransferFile tf = new TransferFile();
        tf.setPath(new File(dir, file.getFile_name() + "." + file.getSuffix()).getPath());
        // The bucket name matches the host prefix of the uploaded file URLs; the callbacks are
        // empty because this task is cancelled at once.
        tf.setTask(GlobalConfig.OSSSERVICE.getOssFile(GlobalConfig.OSSSERVICE.getOssBucket("yjfile"), key)
                .ResumableDownloadToInBackground(tf.getPath(), new GetFileCallback() {
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    }

                    public void onFailure(String objectKey, OSSException e) {
                    }

                    public void onSuccess(String objectKey, String filePath) {
                    }
                }));
        tf.getTask().cancel();
        // Same date shape as the restart test checks with its pattern.
        tf.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tf.setFileName(file.getFile_name() + "." + file.getSuffix());
        tf.setObjectkey(key);
        tf.setSize("");
        tf.setType(TransferType.DOWNLOAD);
        tf.setId(-1);
        // Queued in the static list, so the next TransferListActivity finds this transfer and runs
        // it to the end.
        OssConfig.ossTransferList.add(tf);
        return tf;
    }

    // ---- O10 ----

    /** O10: a folder chosen for a shared file opens the transfer list with its level and code. */
    @Test
    public void uploadFolderChosenOpensTheTransferList() throws IOException {
        int lectures = createFolder("课件", 0);
        // A subfolder is needed so the chooser can be walked two levels down.
        int year = createFolder("2024", lectures);
        File file = localFile("讲义.pdf", 1000);
        Intent in = new Intent(context, UploadChoiceFolderActivity.class)
                .putExtra("path", file.getPath()).putExtra("type", "application/pdf");
        UploadChoiceFolderActivity chooser = Robolectric.buildActivity(UploadChoiceFolderActivity.class, in).setup().get();
        PullToRefreshListView list = chooser.findViewById(R.id.data_list_view);
        // The five folders every new library has, plus the one created here, in that order.
        waitFor(() -> rows(list, R.id.item_datalib_name).size() == 6);
        assertEquals(asList("病历资料", "医学影像", "学术文献", "会议资料", "我的文档", "课件"),
                rows(list, R.id.item_datalib_name));
        assertEquals("选择上传位置", text(chooser.getWindow().getDecorView(), R.id.datalib_title));

        // Positions on this list count the pull-to-refresh header as 0, so 6 opens the sixth
        // folder and 1 opens the first subfolder.
        click(list, 6);
        waitFor(() -> rows(list, R.id.item_datalib_name).equals(asList("2024")));
        click(list, 1);
        // The chosen subfolder has no children, so the list empties and the title shows the whole
        // path.
        waitFor(() -> rows(list, R.id.item_datalib_name).isEmpty());
        assertEquals("课件/2024/", text(chooser.getWindow().getDecorView(), R.id.datalib_title));

        chooser.findViewById(R.id.upload_ok).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(TransferListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getStringExtra("uid"));
        // A second-level folder is sent as level "3" with its own code.
        assertEquals("3", next.getStringExtra("level"));
        assertEquals(year + "", next.getStringExtra("level_code"));
        assertEquals(file.getPath(), next.getStringExtra("path"));
        assertTrue(chooser.isFinishing());
    }

    /** O10: going back restores the list, the level and the folder code that OK sends. */
    @Test
    public void goingBackInTheChooserRestoresLevelAndFolderCode() throws IOException {
        int lectures = createFolder("课件", 0);
        createFolder("2024", lectures);
        createFolder("2025", lectures);
        Intent in = new Intent(context, UploadChoiceFolderActivity.class)
                .putExtra("path", localFile("讲义.pdf", 1000).getPath()).putExtra("type", "application/pdf");
        UploadChoiceFolderActivity chooser = Robolectric.buildActivity(UploadChoiceFolderActivity.class, in).setup().get();
        PullToRefreshListView list = chooser.findViewById(R.id.data_list_view);
        View back = chooser.findViewById(R.id.datalib_back);
        waitFor(() -> rows(list, R.id.item_datalib_name).size() == 6);
        click(list, 6);
        waitFor(() -> rows(list, R.id.item_datalib_name).equals(asList("2024", "2025")));
        click(list, 2);
        waitFor(() -> rows(list, R.id.item_datalib_name).isEmpty());

        // Back shows the parent's rows and title again, and OK now sends the parent's level "2"
        // and code.
        back.performClick();
        assertEquals(asList("2024", "2025"), rows(list, R.id.item_datalib_name));
        assertEquals("课件/", text(chooser.getWindow().getDecorView(), R.id.datalib_title));
        chooser.findViewById(R.id.upload_ok).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("level"));
        assertEquals(lectures + "", next.getStringExtra("level_code"));

        // A second back reaches the top and hides the back button; position 2 then opens the
        // second top folder.
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
        click(list, 2);
        // The folder loads asynchronously, so the test waits on the title before pressing OK.
        waitFor(() -> "医学影像/".equals(text(chooser.getWindow().getDecorView(), R.id.datalib_title)));
        chooser.findViewById(R.id.upload_ok).performClick();
        next = shadowOf(chooser).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("level"));
        // The code sent is the one the backend reports for that top folder.
        assertEquals(topFolder("医学影像") + "", next.getStringExtra("level_code"));
    }

    // ---- O12 ----

    /** O12: a cloud file picked and confirmed comes back as its OSS URL. */
    @Test
    public void cloudFilePickedForAPostReturnsItsUrl() {
        int docs = topFolder("我的文档");
        // Built in the same form as uploaded file URLs: host, uid, folder code and a file name.
        String url = "http://yjfile." + HOST + "/" + uid + "/" + docs + "/1700000000000.pdf";
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("name", "病例讨论");
        map.put("path", url);
        map.put("suffix", "pdf");
        map.put("level", "2");
        map.put("flag", "0");
        map.put("level_code", docs + "");
        Result<CreateFolderReturn> registered = new Result<CreateFolderReturn>();
        // Only the file record is registered; no bytes are uploaded, because the picker only lists
        // records and returns their paths.
        new OssBusiness(context).UploadFile(map, registered);
        registered.await();

        OssChoiceFileActivity picker = Robolectric.buildActivity(OssChoiceFileActivity.class).setup().get();
        PullToRefreshListView list = picker.findViewById(R.id.data_list_view);
        // No folder is created in this test, so only the five default folders are listed.
        waitFor(() -> rows(list, R.id.item_datalib_name).size() == 5);
        assertEquals("选择分享文件", text(picker.getWindow().getDecorView(), R.id.datalib_title));
        click(list, 5);
        waitFor(() -> rows(list, R.id.item_datalib_name).equals(asList("病例讨论.pdf")));

        click(list, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is compared exactly, including its leading space and line breaks.
        assertEquals(" \n是否确认分享该文件?\n\n", text(dialog.getWindow().getDecorView(), R.id.dialog_tv_2));
        dialog.findViewById(R.id.dept_member_add_friend_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked file comes back in the path extra as the URL registered above, with
        // RESULT_OK.
        assertEquals(url, shadowOf(picker).getResultIntent().getStringExtra("path"));
        assertTrue(picker.isFinishing());
    }

    // ---- O13 ----

    /** O13: the tabs and the pages follow each other; the download page comes first. */
    @Test
    public void transferListSwitchesBetweenDownloadAndUploadPages() {
        // Opened without extras, the list starts on the download page.
        TransferListActivity transfers = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        ViewPager pager = transfers.findViewById(R.id.transfer_vp);
        RadioButton download = transfers.findViewById(R.id.transfer_download);
        RadioButton upload = transfers.findViewById(R.id.transfer_upload);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(download.isChecked());

        // A tab click moves the pager, and moving the pager checks the matching tab.
        upload.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(download.isChecked());
        assertFalse(upload.isChecked());
    }

    // ---- O15 ----

    /** O15: the chosen file uploads with its progress, is registered in the folder and recorded. */
    @Test
    public void fileUploadedThroughTheListIsRegisteredInItsFolder() throws IOException {
        int papers = topFolder("学术文献");
        // 150000 bytes shows as 150000 / 1024 = 146.484…, which rounds to "146.48KB".
        File file = localFile("讲义.pdf", 150000);
        TransferListActivity transfers = openUpload(file, papers, "2");
        // Opening with a path starts on the upload page.
        assertEquals(1, ((ViewPager) transfers.findViewById(R.id.transfer_vp)).getCurrentItem());
        assertTrue(((RadioButton) transfers.findViewById(R.id.transfer_upload)).isChecked());
        View row = row((ListView) transfers.findViewById(R.id.upload_list), 0);
        assertEquals("讲义.pdf", text(row, R.id.item_transfer_name));

        waitForToast("上传成功！");
        assertEquals("上传进度(146.48KB/146.48KB) 100%", text(row, R.id.item_file_transfer_pr));
        // The message view is hidden once the transfer is finished.
        assertEquals(View.GONE, row.findViewById(R.id.item_transfer_message).getVisibility());
        FileModel registered = files(papers).get(0);
        // The registered name is split at the extension into name and suffix.
        assertEquals("讲义", registered.getFile_name());
        assertEquals("pdf", registered.getSuffix());
        assertTrue(registered.getFile_path().startsWith("http://yjfile." + HOST + "/" + uid + "/"));
        waitFor(() -> !new TransferFileDao(context).getTransferFiles(TransferType.UPLOAD).isEmpty());
        TransferFile record = new TransferFileDao(context).getTransferFiles(TransferType.UPLOAD).get(0);
        assertEquals("讲义.pdf", record.getFileName());
        // The stored record keeps the size text the row showed.
        assertEquals("146.48KB", record.getSize());
    }

    // ---- O14 ----

    /** O14 with O15: a file uploaded through the list downloads again with the same content. */
    @Test
    public void uploadedFileDownloadsThroughTheListWithTheSameContent() throws IOException {
        // 300000 bytes shows as 300000 / 1024 = 292.96875, which rounds to "292.97KB" in the
        // assertion below.
        File original = localFile("影像.jpg", 300000);
        FileModel uploaded = upload(original, topFolder("医学影像"));
        // Queued before the list opens, so the list's own run of this transfer is the one that
        // succeeds.
        TransferFile queued = queueDownload(uploaded);

        TransferListActivity transfers = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        View row = row((ListView) transfers.findViewById(R.id.download_list), 0);
        assertEquals("影像.jpg", text(row, R.id.item_transfer_name));
        waitForToast("下载成功！");
        assertEquals("下载进度(292.97KB/292.97KB) 100%", text(row, R.id.item_file_transfer_pr));
        assertEquals(View.GONE, row.findViewById(R.id.item_transfer_message).getVisibility());
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(queued.getPath()).toPath()));
        // A finished transfer leaves the static list, and its record keeps the local path.
        assertFalse(OssConfig.ossTransferList.contains(queued));
        waitFor(() -> !new TransferFileDao(context).getTransferFiles(TransferType.DOWNLOAD).isEmpty());
        assertEquals(queued.getPath(), new TransferFileDao(context).getTransferFiles(TransferType.DOWNLOAD).get(0).getPath());
    }

    /** O14: a paused download stops where it is and, started again, goes on from there to the end. */
    @Test
    public void pausedDownloadResumesWhereItStopped() throws IOException {
        // 10 × 65536 = 655360 bytes.
        File original = localFile("查房.mp4", 10 * 65536);
        FileModel uploaded = upload(original, topFolder("会议资料"));
        // Set after upload() returns, so the upload above ran without it.
        System.setProperty("galvobex.oss.chunkDelayMillis", "100");
        TransferFile queued = queueDownload(uploaded);
        TransferListActivity transfers = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        View row = row((ListView) transfers.findViewById(R.id.download_list), 0);
        ProgressBar bar = row.findViewById(R.id.item_transfer_prog);
        View start = row.findViewById(R.id.item_transfer_start);
        View pause = row.findViewById(R.id.item_transfer_pause);
        waitFor(() -> bar.getProgress() >= 20);
        assertEquals(View.VISIBLE, pause.getVisibility());

        pause.performClick();
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        // The first idle lets any update still in flight land; the equal readings after the second
        // idle show the download has stopped.
        idleFor(300);
        int paused = bar.getProgress();
        idleFor(300);
        assertEquals(paused, bar.getProgress());
        assertTrue(paused < 100);
        // Nothing exists at the target path before the download completes.
        assertFalse(new File(queued.getPath()).exists());

        start.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        // A one-element array so the lambda can update the lowest progress seen; it starts at 100,
        // the top of the range this test uses.
        int[] lowest = {100};
        waitFor(() -> {
            lowest[0] = Math.min(lowest[0], bar.getProgress());
            return "下载成功！".equals(ShadowToast.getTextOfLatestToast());
        });
        // Progress never dropping below the paused value shows the restart continued instead of
        // starting from 0.
        assertTrue(lowest[0] >= paused);
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(queued.getPath()).toPath()));
    }

    /** O14: a deleted download leaves the list and the running transfers, and stops. */
    @Test
    public void deletedDownloadStopsAndLeavesTheList() throws IOException {
        FileModel uploaded = upload(localFile("指南.pdf", 4 * 65536), topFolder("学术文献"));
        System.setProperty("galvobex.oss.chunkDelayMillis", "100");
        TransferFile queued = queueDownload(uploaded);
        TransferListActivity transfers = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        ListView list = transfers.findViewById(R.id.download_list);

        row(list, 0).findViewById(R.id.item_transfer_del).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertFalse(OssConfig.ossTransferList.contains(queued));
        // Gives a cancelled transfer time to write if it were still running, before checking that
        // no file and no record exist.
        idleFor(800);
        assertFalse(new File(queued.getPath()).exists());
        assertTrue(new TransferFileDao(context).getTransferFiles(TransferType.DOWNLOAD).isEmpty());
    }

    /** A finished transfer is still listed after the app restarts (its TransferFileDao record). */
    @Test
    public void finishedUploadIsListedAfterTheAppRestarts() throws IOException {
        // 2048 bytes shows as "2KB", with no decimals for a whole number.
        upload(localFile("排班表.xlsx", 2048), topFolder("我的文档"));
        // After the restart the static list and the open database are gone, so the row can only
        // come from the stored record.
        restartApp();

        TransferListActivity transfers = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        transfers.findViewById(R.id.transfer_upload).performClick();
        View row = row((ListView) transfers.findViewById(R.id.upload_list), 0);
        assertEquals("排班表.xlsx", text(row, R.id.item_transfer_name));
        assertEquals("2KB", text(row, R.id.item_transfer_size));
        assertTrue(text(row, R.id.item_transfer_date).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(View.GONE, row.findViewById(R.id.item_transfer_message).getVisibility());
        // Nothing was downloaded in this test, so the download page lists no rows.
        assertEquals(0, ((ListView) transfers.findViewById(R.id.download_list)).getCount());
    }
}
