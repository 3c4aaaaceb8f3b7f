/*
 * Drives the OssBusiness folder and file operations for one signed-in doctor against the server's
 * folder tree. The @Before method enrolls the doctor in the server store if absent, logs in
 * through AccountBusiness, and keeps the user id as a string for every call. Write calls go
 * through post, which builds the map from alternating key and value strings and returns an Answer.
 * topFolders and contents read the tree back after each change to confirm it.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvobex.android.BackendTestSupport;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.TwoLevelDirectory;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/** The cloud data library through OssBusiness: folders and files on the stand-in's tree. */
@RunWith(RobolectricTestRunner.class)
public class OssBusinessTest extends BackendTestSupport {

    /** A callback that also records onMessage (the server's refusal text). */
    private static class Answer<T> extends Result<T> {
        /**
         * Set by onMessage. It is volatile so that a value written by the callback is seen by the
         * thread waiting in settle.
         */
        volatile String message;

        @Override
        public void onMessage(String msg) {
            message = msg;
        }

        /**
         * Passes waitFor a condition that holds once value, error or message is set, so a refusal
         * delivered only through onMessage also ends the wait.
         */
        Answer<T> settle() {
            waitFor(() -> value != null || error != null || message != null);
            return this;
        }

        /**
         * Settles first, then fails the test if the server answered with a refusal message or an
         * error, and otherwise returns the value.
         */
        T ok() {
            settle();
            assertNull(message);
            assertNull(error);
            return value;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final OssBusiness oss = new OssBusiness(context);
    private String uid;

    @Before
    public void signIn() {
        // Enrolls only when the mobile number is not yet in the store, so running the @Before
        // method again does not enroll the same doctor twice.
        if (server.store().userByMobile("13900000001") == null) {
            server.store().enroll("13900000001", "abcd1234", "王医生", "主治医师", 0, "协和医院", 0, "心内科", null);
        }
        LoginForm form = new LoginForm();
        form.setUserName("13900000001");
        form.setPassword("abcd1234");
        Result<Object> login = new Result<Object>();
        new AccountBusiness(context).login(form, login);
        assertNull(login.await().error);
        // Reads the uid back from the store after login, and every OssBusiness call below sends
        // it.
        uid = server.store().userByMobile("13900000001").getId() + "";
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Sends one write call (create, rename, upload, move or delete) with the built map and settles
     * without checking for a refusal. Callers then either call ok() or read message themselves.
     */
    private Answer<CreateFolderReturn> post(BiConsumer<Map<String, String>, BusinessCallBack<CreateFolderReturn>> call,
                                            String... keysAndValues) {
        Answer<CreateFolderReturn> answer = new Answer<CreateFolderReturn>();
        call.accept(map(keysAndValues), answer);
        return answer.settle();
    }

    private List<FolderModel> topFolders() {
        Answer<OneLevelFolderReturn> answer = new Answer<OneLevelFolderReturn>();
        oss.getOssOneLevelDirectory(uid, answer);
        return answer.ok().getMsg().getResult();
    }

    /**
     * Lists one folder by its code, sending the same code as both fcode and current_code with type
     * 2, and takes the first result entry as that folder's listing.
     */
    private TwoLevelDirectory contents(int code) {
        Answer<TwoLevelDirectoryReturn> answer = new Answer<TwoLevelDirectoryReturn>();
        oss.getOssTwoLevelDirectory(map("uid", uid, "fcode", code + "", "type", "2", "current_code", code + ""), answer);
        return answer.ok().getMsg().getResult().get(0);
    }

    @Test
    public void foldersAreCreatedListedRenamedAndDeletedAndAnEmptyFolderListsEmpty() {
        // The tree starts with at least five fixed top-level folders, and a newly created top
        // folder is appended after them, at index fixed.
        int fixed = topFolders().size();
        assertTrue(fixed >= 5);
        FolderModel top = post(oss::createOssFolder, "uid", uid, "url", "新建文件夹", "name", "讲课课件",
                "level", "1", "type", "1", "fcode", "0", "currentCode", "0").ok().getMsg();
        assertEquals("讲课课件", topFolders().get(fixed).getFolder_name());

        // The new top folder's fcode serves as both fcode and currentCode when the level-2 folder
        // is created inside it.
        String parent = top.getFcode() + "";
        FolderModel sub = post(oss::createOssFolder, "uid", uid, "url", "新建文件夹", "name", "2024年",
                "level", "2", "type", "2", "fcode", parent, "currentCode", parent).ok().getMsg();
        assertEquals(2, sub.getLevel());
        assertEquals("2024年", contents(top.getFcode()).getFolders().get(0).getFolder_name());
        // A level-3 folder is refused through onMessage with "不能在此新建文件夹", so the test reads
        // message instead of calling ok().
        assertEquals("不能在此新建文件夹", post(oss::createOssFolder, "uid", uid, "name", "x", "level", "3",
                "type", "3", "fcode", parent, "currentCode", sub.getLevel_code() + "").message);

        String code = sub.getLevel_code() + "";
        // Rename addresses the folder by its level_code, sent as current_code, and answers with
        // the folder under its new name.
        assertEquals("2025年", post(oss::folderRename, "uid", uid, "modifyfolder", uid, "name", "2025年",
                "type", "2", "current_code", code).ok().getMsg().getFolder_name());
        assertEquals("2025年", contents(top.getFcode()).getFolders().get(0).getFolder_name());

        // Deleting the only subfolder answers "删除成功" and leaves the parent folder with no folders
        // and no files.
        assertEquals("删除成功", post(oss::delFolder, "uid", uid, "name", "2025年", "type", "2", "fcode", parent,
                "current_code", code).ok().getMsg().getMessages());
        TwoLevelDirectory empty = contents(top.getFcode()); // the server's 42108, turned into an empty listing
        assertTrue(empty.getFolders().isEmpty() && empty.getFiles().isEmpty());
    }

    @Test
    public void aFileIsRegisteredRenamedMovedAndDeleted() {
        List<FolderModel> top = topFolders();
        // The first two fixed top folders serve as the source and the target of the file move.
        int from = top.get(0).getFcode();
        int to = top.get(1).getFcode();
        // UploadFile registers a file record by its path and suffix, and level_code names the
        // folder that lists it.
        FolderModel uploaded = post(oss::UploadFile, "uid", uid, "name", "血常规",
                "path", "http://files.example/yjfile/" + uid + "/血常规.pdf", "suffix", "pdf", "level", "2",
                "flag", "0", "level_code", from + "").ok().getMsg();
        assertEquals("pdf", contents(from).getFiles().get(0).getSuffix());

        String code = uploaded.getCode() + "";
        assertEquals("血常规-复查", post(oss::fileRename, "uid", uid, "name", "血常规-复查", "level", "1",
                "current_code", code).ok().getMsg().getFile_name());
        // Moving by file code into the target folder makes the file list under to and leaves from
        // empty.
        post(oss::moveFile, "uid", uid, "current_code", code, "target_path_code", to + "", "to_level", "1").ok();
        assertEquals("血常规-复查", contents(to).getFiles().get(0).getFile_name());
        assertTrue(contents(from).getFiles().isEmpty());

        // Deleting by file code removes the file from the target folder's listing.
        post(oss::delFile, "uid", uid, "name", "血常规-复查", "type", "2", "code", code, "level", "1").ok();
        assertTrue(contents(to).getFiles().isEmpty());
    }
}
