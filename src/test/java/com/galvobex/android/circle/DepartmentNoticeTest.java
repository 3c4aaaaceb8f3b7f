/*
 * A Robolectric test of publishing a department notice from DoctorReleaseNoticeActivity. It seeds
 * a department on the test server, signs in a doctor of that department and saves the department
 * into shared preferences under the key the screen reads, all before the screen is built. An empty
 * submission must be refused with a toast. A picked photo is then delivered the way the picker
 * returns it: a lifecycle cycle followed by a broadcast. After text is entered and published, the
 * screen must finish with its result code. The department's feed is read back from the server to
 * check the stored notice.
 */
package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.DoctorReleaseNoticeActivity;
import com.galvobex.android.R;
import com.galvobex.android.ScreenTestSupport;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Publishing a department notice (C18). */
@RunWith(RobolectricTestRunner.class)
public class DepartmentNoticeTest extends ScreenTestSupport {

    /** C18: text and a photo picked (after the picker screen returned) become a notice of the stored department, once; the screen closes with 10086. */
    @Test
    public void noticeWithTextAndPhotoIsPublishedToTheDepartment() throws Exception {
        // The department id returned here is used both for the doctor's membership and for the
        // feed query at the end.
        long dept = GroupHandlers.of(server).seedDepartment("协和医院", "心内科", "内科", "心内科");
        signIn(doctor("13800000018", "周主任", 1, "协和医院", dept, "内科-心内科"));
        // This must be saved before setup(), because the screen is built from the stored
        // department list.
        SharedPreferencesUtil.saveData(context, "REST_API_GROUP_LIST", JSON.toJSONString(server.store().group(dept)));
        ActivityController<DoctorReleaseNoticeActivity> screen = Robolectric.buildActivity(DoctorReleaseNoticeActivity.class).setup();
        DoctorReleaseNoticeActivity notice = screen.get();
        // With no text and no photo, publishing only shows a toast and the screen stays open.
        notice.findViewById(R.id.create_notice_fabu).performClick();
        assertEquals("请输入发布内容  或 添加发布图片", ShadowToast.getTextOfLatestToast());

        File photo = new File(context.getCacheDir(), "ward.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        List<PhotoInfo> picked = new ArrayList<PhotoInfo>();
        picked.add(new PhotoInfo(1, photo.getPath(), photo.getPath(), true));
        PhotoSerializable chosen = new PhotoSerializable();
        chosen.setList(picked);
        Bundle extras = new Bundle();
        extras.putSerializable("hasList", chosen);
        extras.putInt("count", 1);
        // The screen goes through pause, stop and restart as when coming back from the picker, and
        // only then receives the picked photo by a broadcast with the action "photoinfo1".
        screen.pause().stop().restart().start().resume();
        notice.sendBroadcast(new Intent("photoinfo1").putExtras(extras));
        // The grid shows the picked photo plus one more cell. The wait accepts two or more, and
        // the assertion after it requires exactly 2, so a photo delivered twice, giving 3, fails
        // the test.
        waitFor(() -> ((GridView) notice.findViewById(R.id.create_notice_gvs)).getAdapter().getCount() >= 2);
        assertEquals(2, ((GridView) notice.findViewById(R.id.create_notice_gvs)).getAdapter().getCount());

        ((EditText) notice.findViewById(R.id.create_notice_et)).setText("周五下午科室会议");
        notice.findViewById(R.id.create_notice_fabu).performClick();
        // Publishing is asynchronous; the screen finishing marks that the server answered.
        waitFor(notice::isFinishing);
        assertEquals(10086, shadowOf(notice).getResultCode());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Map<String, String> params = new HashMap<String, String>();
        params.put("groupid", String.valueOf(dept));
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("start", String.valueOf(Long.MAX_VALUE));
        Result<GroupNoticeResultReturn> notices = new Result<GroupNoticeResultReturn>();
        new DoctorCircleBusiness(context).getDoctorCircleList(params, notices);
        // The first entry of the department's feed is the newest; it must be the notice, of type
        // KESHI, with its one photo and a creation time.
        PhotoAlbum published = notices.await().value.getSuccess().get(0);
        assertEquals("周五下午科室会议", published.getContent());
        assertEquals("KESHI", published.getAlbum_type());
        assertEquals(1, published.getPhotoList().size());
        assertTrue(published.getCreated_time() != null);
    }
}
