/*
 * Helpers for tests that act as doctors of one hospital. doctor creates accounts with rising
 * mobile numbers, and picture writes a small real JPEG to disk. post writes fresh pictures, fills
 * a ReleaseImageForm and sends it through AccountBusiness, then reads the album id out of the JSON
 * reply. postsOf asks DoctorCircleBusiness for a user's first page of posts. Both post and postsOf
 * take their answer from Result.await() and use the context inherited from ScreenTestSupport.
 */
package com.galvobex.android;

import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumDetailReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Doctors of one hospital in the stand-in, and posts published the way ReleaseImageActivity sends them. */
public abstract class PersonalTestSupport extends ScreenTestSupport {

    /**
     * Static, so it keeps counting across every test in the same JVM. It is incremented before
     * use, so the first number ends in 0001.
     */
    private static int nextMobile;

    protected static User doctor(String name) {
        // All accounts get hospital 3 and department 31. The first call gives mobile 13700000001
        // and the second 13700000002. Past 9999 the %04d pad grows to five digits, which makes the
        // number one digit longer.
        return doctor("1370000" + String.format("%04d", ++nextMobile), name, 3, "湘雅医院", 31, "心内科");
    }

    /** A small JPEG written at path. */
    protected static File picture(String path) throws IOException {
        File file = new File(path);
        // Creates missing parent directories so FileOutputStream can open the file in a fresh
        // cache or DCIM folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 bitmap compressed at quality 90 yields a non-empty file, which the
            // saved.length() > 0 checks elsewhere rely on.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Publishes a post of the signed-in doctor with that many pictures; returns its album id. */
    protected long post(String text, int pictures) throws IOException {
        List<String> paths = new ArrayList<String>();
        // Pictures go to cache/post/0.jpg, 1.jpg and so on, so repeated calls overwrite the same
        // files. Zero pictures sends an empty path list.
        for (int i = 0; i < pictures; i++) {
            paths.add(picture(context.getCacheDir() + "/post/" + i + ".jpg").getPath());
        }
        ReleaseImageForm form = new ReleaseImageForm();
        form.setTemper(text);
        form.setLatitude("0.0");
        form.setLongitude("0.0");
        form.setLocation("");
        form.setAlbum_type("ALL");
        form.setImagePath(paths);
        Result<String> result = new Result<String>();
        new AccountBusiness(context).ReleaseImageInfo(form, result);
        // The reply string is parsed as PhotoAlbumDetailReturn, and the album id is taken from its
        // success part.
        return new ObjectMapper().readValue(result.await().value, PhotoAlbumDetailReturn.class).getSuccess().getAlbum_id();
    }

    /** The user's posts as the stand-in returns them, newest first. */
    protected List<PhotoAlbum> postsOf(User user) {
        Map<String, String> params = new HashMap<String, String>();
        // Every parameter is sent as a string, so the numeric id is turned into text by appending
        // it to an empty string.
        params.put("uid", user.getId() + "");
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("album_type", "ALL");
        // Long.MAX_VALUE is sent as text in the start field alongside page 1 and page size 10.
        params.put("start", Long.MAX_VALUE + "");
        Result<GroupNoticeResultReturn> result = new Result<GroupNoticeResultReturn>();
        new DoctorCircleBusiness(context).getPhotoAlbumByUid(params, result);
        return result.await().value.getSuccess();
    }
}
