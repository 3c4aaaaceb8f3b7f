// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.android.api.common.NewGenericResultReturn;
import com.galvobex.android.api.common.NewServiceError;
import com.galvobex.android.api.common.NewSuccess;
import com.galvobex.android.api.oss.FileModel;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.TwoLevelDirectory;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The cloud data library (/oss/folder/*, called by OssBusiness): per user the fixed top-level folders
 * plus their own, sub-folders one level below those, and files (registered after their upload to OSS)
 * in any folder, so a folder list, a sub-folder list and a sub-folder's contents make the three levels
 * the app browses. Folders and files share one code sequence; a folder's code is its fcode at the top
 * level and its level_code below. Replies are the app's New*ResultReturn classes: errcode 200 with msg,
 * or another errcode with error.msg; an empty folder answers 42108 (the app shows it as empty).
 */
class OssHandlers {

    static final int OK = 200;
    static final int EMPTY = 42108;
    static final int INVALID = 42101;
    static final int REFUSED = 42103;
    static final int NOT_FOUND = 42104;
    /** The refusal of a call for another user's library. */
    static final String DENIED = "无权访问该用户的资料库";
    /** The fixed folders every library starts with (the app gives the first five rows no menu). */
    static final String[] SOLID_FOLDERS = {"病历资料", "医学影像", "学术文献", "会议资料", "我的文档"};
    /** Folders nest two deep; the third level of the app lists a sub-folder's files. */
    static final int MAX_FOLDER_LEVEL = 2;
    static final int MAX_NAME_LENGTH = 100;

    private static class Folder {
        long owner;
        int code;
        Folder parent;
        int level;
        String name;
        boolean solid;
        Date created = new Date();
    }

    private static class StoredFile {
        long owner;
        int code;
        Folder folder;
        String name;
        String path;
        String suffix;
        Date uploaded = new Date();
    }

    private final Map<Integer, Folder> folders = new LinkedHashMap<Integer, Folder>();
    private final Map<Integer, StoredFile> files = new LinkedHashMap<Integer, StoredFile>();
    private int nextCode = 1;

    static void register(BackendStandIn backend) {
        OssHandlers h = new OssHandlers();
        Supplier<Reply> denied = () -> refused(REFUSED, DENIED);
        backend.route("/oss/folder/createsolidfolder", true, h.ownLibrary(() -> Reply.json(fail(new OneLevelFolderReturn(), REFUSED, DENIED)), h::topFolders));
        backend.route("/oss/folder/getnextlevelfolder", true, h.ownLibrary(() -> Reply.json(fail(new TwoLevelDirectoryReturn(), REFUSED, DENIED)), h::folderContents));
        backend.route("/oss/folder/createuserfolder", true, h.ownLibrary(denied, h::createFolder));
        backend.route("/oss/folder/modifyfolder", true, h.ownLibrary(denied, h::renameFolder));
        backend.route("/oss/folder/deletefolder", true, h.ownLibrary(denied, h::deleteFolder));
        backend.route("/oss/folder/uploadfile", true, h.ownLibrary(denied, h::registerFile));
        backend.route("/oss/folder/modifyfilename", true, h.ownLibrary(denied, h::renameFile));
        backend.route("/oss/folder/deletefile", true, h.ownLibrary(denied, h::deleteFile));
        backend.route("/oss/folder/moviefile", true, h.ownLibrary(denied, h::moveFile));
    }

    /** GET uid: the top-level folders, the fixed ones first (created on the first call). */
    Reply topFolders(HttpCall call, long uid) {
        List<FolderModel> top = new ArrayList<FolderModel>();
        for (Folder folder : subFolders(uid, null)) {
            top.add(model(folder));
        }
        OneLevelFolderReturn reply = new OneLevelFolderReturn();
        reply.setMsg(success(top));
        reply.setErrcode(OK);
        return Reply.json(reply);
    }

    /**
     * GET uid, fcode, type, current_code: the sub-folders and files of folder current_code (fcode and
     * type are not needed: the app's browsers disagree on fcode below the top level); 42108 if empty.
     */
    Reply folderContents(HttpCall call, long uid) {
        Folder folder = folder(uid, call.param("current_code"));
        if (folder == null) {
            return Reply.json(fail(new TwoLevelDirectoryReturn(), NOT_FOUND, "文件夹不存在"));
        }
        TwoLevelDirectory directory = new TwoLevelDirectory();
        directory.setFolders(new ArrayList<FolderModel>());
        directory.setFiles(new ArrayList<FileModel>());
        for (Folder sub : subFolders(uid, folder)) {
            directory.getFolders().add(model(sub));
        }
        for (StoredFile file : files.values()) {
            if (file.folder == folder) {
                directory.getFiles().add(fileModel(file));
            }
        }
        if (directory.getFolders().isEmpty() && directory.getFiles().isEmpty()) {
            return Reply.json(fail(new TwoLevelDirectoryReturn(), EMPTY, "该文件夹为空"));
        }
        TwoLevelDirectoryReturn reply = new TwoLevelDirectoryReturn();
        reply.setMsg(success(Collections.singletonList(directory)));
        reply.setErrcode(OK);
        return Reply.json(reply);
    }

    /**
     * Multipart uid, folder_url, folder_name, level, type, fcode, current_code: a folder in folder
     * current_code (0 = the top level); its level follows from the parent.
     */
    Reply createFolder(HttpCall call, long uid) {
        Folder parent = null;
        if (AccountHandlers.longParam(call, "current_code") != 0) {
            parent = folder(uid, call.param("current_code"));
            if (parent == null) {
                return refused(NOT_FOUND, "文件夹不存在");
            }
        }
        int level = parent == null ? 1 : parent.level + 1;
        if (level > MAX_FOLDER_LEVEL) {
            return refused(REFUSED, "不能在此新建文件夹");
        }
        String name = call.param("folder_name");
        String invalid = invalidFolderName(uid, parent, name, null);
        if (invalid != null) {
            return refused(INVALID, invalid);
        }
        Folder folder = addFolder(uid, parent, name, false);
        return done(model(folder), "新建文件夹成功");
    }

    /** Multipart modifyfolder, uid, current_code, folder_name, type: renames folder current_code. */
    Reply renameFolder(HttpCall call, long uid) {
        Folder folder = folder(uid, call.param("current_code"));
        if (folder == null) {
            return refused(NOT_FOUND, "文件夹不存在");
        }
        if (folder.solid) {
            return refused(REFUSED, "系统文件夹不能重命名");
        }
        String name = call.param("folder_name");
        String invalid = invalidFolderName(uid, folder.parent, name, folder);
        if (invalid != null) {
            return refused(INVALID, invalid);
        }
        folder.name = name.trim();
        return done(model(folder), "修改成功");
    }

    /** Multipart uid, fcode, current_code, folder_name, type: deletes folder current_code with all it holds. */
    Reply deleteFolder(HttpCall call, long uid) {
        Folder folder = folder(uid, call.param("current_code"));
        if (folder == null) {
            return refused(NOT_FOUND, "文件夹不存在");
        }
        if (folder.solid) {
            return refused(REFUSED, "系统文件夹不能删除");
        }
        FolderModel model = model(folder);
        for (Iterator<StoredFile> it = files.values().iterator(); it.hasNext(); ) {
            if (within(it.next().folder, folder)) {
                it.remove();
            }
        }
        for (Iterator<Folder> it = folders.values().iterator(); it.hasNext(); ) {
            if (within(it.next(), folder)) {
                it.remove();
            }
        }
        return done(model, "删除成功");
    }

    /**
     * Multipart uid, file_name (without suffix), file_path (the uploaded object's URL), suffix, level,
     * flag, level_code: registers the file in folder level_code.
     */
    Reply registerFile(HttpCall call, long uid) {
        Folder folder = folder(uid, call.param("level_code"));
        if (folder == null) {
            return refused(NOT_FOUND, "文件夹不存在");
        }
        if (AccountHandlers.isEmpty(call.param("file_name")) || AccountHandlers.isEmpty(call.param("file_path"))) {
            return refused(INVALID, "文件名和文件路径不能为空");
        }
        StoredFile file = new StoredFile();
        file.owner = uid;
        file.code = nextCode++;
        file.folder = folder;
        file.name = call.param("file_name");
        file.path = call.param("file_path");
        file.suffix = call.param("suffix");
        files.put(file.code, file);
        return done(fileReply(file), "上传成功");
    }

    /** Multipart uid, file_name, current_code (the file's code), level: renames the file; its date becomes now. */
    Reply renameFile(HttpCall call, long uid) {
        StoredFile file = file(uid, call.param("current_code"));
        if (file == null) {
            return refused(NOT_FOUND, "文件不存在");
        }
        String name = call.param("file_name");
        if (name == null || name.trim().isEmpty()) {
            return refused(INVALID, "文件名不能为空");
        }
        file.name = name.trim();
        file.uploaded = new Date();
        return done(fileReply(file), "修改成功");
    }

    /** Multipart uid, file_name, type, code, level: deletes file code. */
    Reply deleteFile(HttpCall call, long uid) {
        StoredFile file = file(uid, call.param("code"));
        if (file == null) {
            return refused(NOT_FOUND, "文件不存在");
        }
        files.remove(file.code);
        return done(fileReply(file), "删除成功");
    }

    /** Multipart uid, file_code, to_target_folder_code, to_target_level: moves the file into that folder. */
    Reply moveFile(HttpCall call, long uid) {
        StoredFile file = file(uid, call.param("file_code"));
        if (file == null) {
            return refused(NOT_FOUND, "文件不存在");
        }
        Folder target = folder(uid, call.param("to_target_folder_code"));
        if (target == null) {
            return refused(NOT_FOUND, "目标文件夹不存在");
        }
        file.folder = target;
        return done(fileReply(file), "移动成功");
    }

    /** A handler of the signed-in user's own library, given its uid. */
    private interface LibraryHandler {
        Reply handle(HttpCall call, long uid) throws Exception;
    }

    /** Runs handler on the library of the uid asked for; another user's library gets the refusal. */
    private BackendStandIn.Handler ownLibrary(Supplier<Reply> refusal, LibraryHandler handler) {
        return call -> {
            Long uid = library(call);
            return uid == null ? refusal.get() : handler.handle(call, uid);
        };
    }

    /** The uid asked for, with its fixed folders in place, or null when it is not the signed-in user. */
    private Long library(HttpCall call) {
        long uid = AccountHandlers.longParam(call, "uid");
        if (uid != call.uid()) {
            return null;
        }
        if (subFolders(uid, null).isEmpty()) {
            for (String name : SOLID_FOLDERS) {
                addFolder(uid, null, name, true);
            }
        }
        return uid;
    }

    private Folder addFolder(long uid, Folder parent, String name, boolean solid) {
        Folder folder = new Folder();
        folder.owner = uid;
        folder.code = nextCode++;
        folder.parent = parent;
        folder.level = parent == null ? 1 : parent.level + 1;
        folder.name = name.trim();
        folder.solid = solid;
        folders.put(folder.code, folder);
        return folder;
    }

    /** Why the name cannot be used in parent (null = the top level), or null when it can. */
    private String invalidFolderName(long uid, Folder parent, String name, Folder renamed) {
        if (name == null || name.trim().isEmpty()) {
            return "文件夹名称不能为空";
        }
        if (name.trim().length() > MAX_NAME_LENGTH) {
            return "文件夹名称字数不能超过100个字";
        }
        for (Folder sibling : subFolders(uid, parent)) {
            if (sibling != renamed && sibling.name.equals(name.trim())) {
                return "该文件夹已存在";
            }
        }
        return null;
    }

    private List<Folder> subFolders(long uid, Folder parent) {
        List<Folder> result = new ArrayList<Folder>();
        for (Folder folder : folders.values()) {
            if (folder.owner == uid && folder.parent == parent) {
                result.add(folder);
            }
        }
        return result;
    }

    private Folder folder(long uid, String code) {
        Folder folder = folders.get(code(code));
        return folder != null && folder.owner == uid ? folder : null;
    }

    private StoredFile file(long uid, String code) {
        StoredFile file = files.get(code(code));
        return file != null && file.owner == uid ? file : null;
    }

    private static int code(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean within(Folder folder, Folder ancestor) {
        for (Folder f = folder; f != null; f = f.parent) {
            if (f == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static Folder top(Folder folder) {
        Folder f = folder;
        while (f.parent != null) {
            f = f.parent;
        }
        return f;
    }

    /** The folder's key prefix: uid/top/sub/. */
    private static String path(Folder folder) {
        return (folder.parent == null ? folder.owner + "/" : path(folder.parent)) + folder.name + "/";
    }

    private static FolderModel model(Folder folder) {
        FolderModel model = new FolderModel();
        model.setCode(folder.code);
        model.setFcode(top(folder).code);
        model.setLevel(folder.level);
        model.setLevel_code(folder.code);
        model.setParent_code(folder.parent == null ? 0 : folder.parent.code);
        model.setIf_level_folder(folder.level == 1 ? 1 : 0);
        model.setFolder_name(folder.name);
        model.setFolder_path(path(folder));
        model.setCreate_date(folder.created);
        return model;
    }

    private static FileModel fileModel(StoredFile file) {
        FileModel model = new FileModel();
        model.setCode(file.code);
        model.setFile_name(file.name);
        model.setFile_path(file.path);
        model.setSuffix(file.suffix);
        model.setUpload_date(file.uploaded);
        return model;
    }

    /** A file as the POST replies carry it: in a FolderModel, with its folder as level_code. */
    private static FolderModel fileReply(StoredFile file) {
        FolderModel model = new FolderModel();
        model.setCode(file.code);
        model.setFile_name(file.name);
        model.setUpload_date(file.uploaded);
        model.setFcode(top(file.folder).code);
        model.setLevel(file.folder.level + 1);
        model.setLevel_code(file.folder.code);
        model.setParent_code(file.folder.code);
        model.setFolder_path(path(file.folder));
        return model;
    }

    private static <T> NewSuccess<T> success(T result) {
        NewSuccess<T> success = new NewSuccess<T>();
        success.setResult(result);
        return success;
    }

    private static NewServiceError error(String message) {
        NewServiceError error = new NewServiceError();
        error.setMsg(message);
        return error;
    }

    private static <R extends NewGenericResultReturn<?>> R fail(R reply, int errcode, String message) {
        reply.setErrcode(errcode);
        reply.setError(error(message));
        return reply;
    }

    private static Reply done(FolderModel model, String message) {
        model.setMessages(message);
        CreateFolderReturn reply = new CreateFolderReturn();
        reply.setMsg(model);
        reply.setErrcode(OK);
        return Reply.json(reply);
    }

    private static Reply refused(int errcode, String message) {
        CreateFolderReturn reply = new CreateFolderReturn();
        reply.setErrcode(errcode);
        reply.setError(error(message));
        return Reply.json(reply);
    }
}
