/*
 * Exercises the doctors' circle through AccountBusiness, DoctorCircleBusiness and GroupBusiness,
 * blocking on each Result with await(). signIn enrols a doctor directly in the server store when
 * the mobile is unknown, then logs in through AccountBusiness. Later calls act as whoever signed
 * in last, which is how tests switch between author and other users. publish goes through
 * ReleaseImageInfo, which returns raw JSON parsed with Jackson. The tests cover listing with text,
 * place and pictures, cursor paging, department notices, the follow feed with blocking, likes,
 * comments and replies, deletion rights and collections.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvobex.android.BackendTestSupport;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbumComment;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.NortificationsReturn;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumDetailReturn;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentParams;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The doctors' circle through AccountBusiness, DoctorCircleBusiness and GroupBusiness against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCircleBusinessTest extends BackendTestSupport {

    /**
     * All three business objects share one context. onlyTheAuthorDeletesAPost relies on a login
     * through account changing who the circle calls act as.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountBusiness account = new AccountBusiness(context);
    private final DoctorCircleBusiness circle = new DoctorCircleBusiness(context);
    private final GroupBusiness groups = new GroupBusiness(context);

    /** Enrols a doctor in department group deptGroupId (0 = none), signs in as them and returns the uid. */
    private long signIn(String mobile, String name, long deptGroupId) {
        // Enrolment is skipped when the mobile already exists, so calling signIn again only logs
        // in again, for example to switch back to a post's author.
        if (server.store().userByMobile(mobile) == null) {
            server.store().enroll(mobile, "abcd1234", name, "主治医师", 1, "协和医院", deptGroupId, "内科-心内科", null);
        }
        LoginForm form = new LoginForm();
        form.setUserName(mobile);
        form.setPassword("abcd1234");
        Result<Object> result = new Result<Object>();
        account.login(form, result);
        assertNull(result.await().error);
        // The uid is read from the store rather than from the login result.
        return server.store().userByMobile(mobile).getId();
    }

    /**
     * Coordinates and location are fixed. The first test checks the location back on the listed
     * post. ReleaseImageInfo yields a JSON string, which is parsed into PhotoAlbumDetailReturn.
     */
    private PhotoAlbumDetailReturn publish(String text, String type, String groupId, List<String> pictures) throws IOException {
        ReleaseImageForm form = new ReleaseImageForm();
        form.setTemper(text);
        form.setLatitude("39.91");
        form.setLongitude("116.40");
        form.setLocation("北京协和医院");
        form.setAlbum_type(type);
        form.setGroupid(groupId);
        form.setImagePath(pictures);
        Result<String> result = new Result<String>();
        account.ReleaseImageInfo(form, result);
        return new ObjectMapper().readValue(result.await().value, PhotoAlbumDetailReturn.class);
    }

    /**
     * A text-only post of type ALL with groupid "0". Returns the new album id.
     */
    private long post(String text) throws IOException {
        return publish(text, "ALL", "0", new ArrayList<String>()).getSuccess().getAlbum_id();
    }

    /**
     * start is an album-id cursor. Long.MAX_VALUE begins from the newest post, and the next page
     * passes the last id of the previous page.
     */
    private List<PhotoAlbum> feed(String page, String pagesize, String start) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupid", "0");
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("start", start);
        Result<GroupNoticeResultReturn> result = new Result<GroupNoticeResultReturn>();
        circle.getDoctorCircleList(params, result);
        return result.await().value.getSuccess();
    }

    /**
     * Looks up one album under the key "albumlid". Returns null when the list is empty, which the
     * tests use to confirm a deleted post is gone.
     */
    private PhotoAlbum album(long id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("albumlid", id + "");
        Result<GroupNoticeResultReturn> result = new Result<GroupNoticeResultReturn>();
        circle.getONEPhoto(params, result);
        List<PhotoAlbum> albums = result.await().value.getSuccess();
        return albums.isEmpty() ? null : albums.get(0);
    }

    /**
     * A likeIt of "1" is sent through readNotice and anything else through createComment. Both
     * return a comment list, and the first entry's id is returned. replyTo is 0 for no reply
     * target or the uid being answered.
     */
    private long comment(long albumId, long uid, String text, String likeIt, long replyTo) {
        CreateCommentParams params = new CreateCommentParams();
        params.setAlbum_id(albumId + "");
        params.setCreated_by(uid + "");
        params.setComment_content(text);
        params.setLike_it(likeIt);
        params.setReply_to(replyTo + "");
        Result<PhotoAlbumCommentReturn> result = new Result<PhotoAlbumCommentReturn>();
        if ("1".equals(likeIt)) {
            groups.readNotice(params, result);
        } else {
            groups.createComment(params, result);
        }
        return result.await().value.getSuccess().get(0).getComment_id();
    }

    private String delComment(long commentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentid", commentId + "");
        Result<CreateCommentReturn> result = new Result<CreateCommentReturn>();
        circle.delComment(params, result);
        return result.await().value.getSuccess();
    }

    private static List<Long> ids(List<PhotoAlbum> albums) {
        List<Long> ids = new ArrayList<Long>();
        for (PhotoAlbum album : albums) {
            ids.add(album.getAlbum_id());
        }
        return ids;
    }

    /**
     * Reads the whole URL body in 4096-byte chunks until read returns -1.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aPublishedPostIsListedWithItsTextPlaceAndPictures() throws Exception {
        long uid = signIn("13900000001", "王医生", 0);
        // The picture file holds plain text. The later comparison uses compress_0.jpg, not this
        // file.
        File picture = new File(context.getCacheDir(), "ward.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("a photo".getBytes("UTF-8"));
        }
        long id = publish("今天查房 http://example.org/notes", "ALL", "0",
                Collections.singletonList(picture.getPath())).getSuccess().getAlbum_id();

        // With start at Long.MAX_VALUE, the first feed entry is the post just published.
        PhotoAlbum listed = feed("1", "10", Long.MAX_VALUE + "").get(0);
        assertEquals(id, listed.getAlbum_id());
        assertEquals(uid, listed.getCreated_by());
        assertEquals("王医生", listed.getFullname());
        assertEquals("今天查房 http://example.org/notes", listed.getContent());
        assertEquals("北京协和医院", listed.getLocation());
        // parse throws if created_time does not match this pattern, which fails the test. That
        // makes this line a format check.
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(listed.getCreated_time());
        assertEquals(1, listed.getPhotoList().size());
        // ReleaseImageInfo uploads the JPEG that NativeUtil.compressBitmap wrote for picture 0.
        byte[] sent = Files.readAllBytes(new File(context.getCacheDir(), "compress_0.jpg").toPath());
        // The bytes served at the medium_source URL must equal the uploaded compressed file byte
        // for byte.
        assertArrayEquals(sent, fetch(listed.getPhotoList().get(0).getMedium_source()));

        // The per-user list with pagesize 1 must hold only this post.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid + "");
        params.put("page", "1");
        params.put("pagesize", "1");
        params.put("album_type", "ALL");
        params.put("start", Long.MAX_VALUE + "");
        Result<GroupNoticeResultReturn> own = new Result<GroupNoticeResultReturn>();
        circle.getPhotoAlbumByUid(params, own);
        assertEquals(Collections.singletonList(id), ids(own.await().value.getSuccess()));
    }

    @Test
    public void theNextPageStartsAfterTheLastAlbumIdOfThePreviousOne() throws Exception {
        signIn("13900000002", "李医生", 0);
        // The three posts are created in order, so newest-first paging of two gives third then
        // second.
        long first = post("一");
        long second = post("二");
        long third = post("三");

        List<PhotoAlbum> page1 = feed("1", "2", Long.MAX_VALUE + "");
        assertEquals(Arrays.asList(third, second), ids(page1));
        // Passing the second post's id as start makes page two begin with the first post, the one
        // just older than that cursor.
        List<PhotoAlbum> page2 = feed("2", "2", page1.get(1).getAlbum_id() + "");
        assertEquals(first, page2.get(0).getAlbum_id());
    }

    @Test
    public void departmentNoticesGoToTheirGroupOnly() throws Exception {
        // The doctor belongs to department group 501. A notice to 501 is accepted, while one aimed
        // at 502 must come back with status 2000.
        signIn("13900000003", "赵主任", 501);
        long notice = publish("周五科室会议", "KESHI", "501", new ArrayList<String>()).getSuccess().getAlbum_id();
        assertEquals(2000, publish("别的科室", "KESHI", "502", new ArrayList<String>()).getStatus());

        Map<String, String> params = new HashMap<String, String>();
        params.put("groupid", "501");
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("start", Long.MAX_VALUE + "");
        Result<GroupNoticeResultReturn> notices = new Result<GroupNoticeResultReturn>();
        groups.getGroupNotice(params, notices);
        assertEquals(Collections.singletonList(notice), ids(notices.await().value.getSuccess()));
        // The notice must not appear in the general feed with groupid "0", even with a page of 50.
        assertFalse(ids(feed("1", "50", Long.MAX_VALUE + "")).contains(notice));
    }

    @Test
    public void theFollowFeedShowsFollowedDoctorsUnlessTheyHideTheirPosts() throws Exception {
        long followed = signIn("13900000004", "钱医生", 0);
        long followedPost = post("关注者可见");
        signIn("13900000005", "孙医生", 0);
        post("未关注");
        long viewer = signIn("13900000006", "周医生", 0);
        // Only the viewer follows the first doctor. The second doctor's post must stay out of the
        // follow feed.
        server.store().addContact(viewer, "FOLLOW", followed, false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", "10");
        params.put("start", Long.MAX_VALUE + "");
        params.put("contactType", "FOLLOW");
        Result<GroupNoticeResultReturn> follows = new Result<GroupNoticeResultReturn>();
        circle.getfollowAndFriendAlbums(params, follows);
        assertEquals(Collections.singletonList(followedPost), ids(follows.await().value.getSuccess()));

        // After block(followed, viewer), the same request must return an empty list.
        server.store().block(followed, viewer);
        Result<GroupNoticeResultReturn> hidden = new Result<GroupNoticeResultReturn>();
        circle.getfollowAndFriendAlbums(params, hidden);
        assertTrue(hidden.await().value.getSuccess().isEmpty());
    }

    @Test
    public void aLikeAppearsOnThePostUntilItIsTakenBack() throws Exception {
        long uid = signIn("13900000007", "吴医生", 0);
        long id = post("点赞");

        // A like carries no text. The album's first comment entry must be that like, with like_it
        // 1 and the liker's full name.
        long like = comment(id, uid, null, "1", 0);
        PhotoAlbumComment entry = album(id).getPhotoAlbumCommentList().get(0);
        assertEquals(like, entry.getComment_id());
        assertEquals(1, entry.getLike_it());
        assertEquals("吴医生", entry.getCreateUser().getFullname());

        // Deleting the like must leave the post with no comment entries.
        assertEquals("SUCCEED", delComment(like));
        assertTrue(album(id).getPhotoAlbumCommentList().isEmpty());
    }

    @Test
    public void deletingACommentRemovesThatEntryOnlyAndRepliesNameWhomTheyAnswer() throws Exception {
        long author = signIn("13900000008", "郑医生", 0);
        long id = post("讨论");
        long commenter = signIn("13900000009", "冯医生", 0);
        long first = comment(id, commenter, "第一条", "0", 0);
        // This reply names the post's author as its target. After the first comment is deleted,
        // only the reply remains and its reply user is the author.
        long reply = comment(id, commenter, "回复郑医生", "0", author);

        assertEquals("SUCCEED", delComment(first));
        List<PhotoAlbumComment> left = album(id).getPhotoAlbumCommentList();
        assertEquals(1, left.size());
        assertEquals(reply, left.get(0).getComment_id());
        assertEquals("郑医生", left.get(0).getReplyUser().getFullname());

        // The notification fetched by comment id carries the reply text and the album it belongs
        // to.
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", reply + "");
        Result<NortificationsReturn> notes = new Result<NortificationsReturn>();
        circle.getNortification(params, notes);
        assertEquals("回复郑医生", notes.await().value.getSuccess().get(0).getComment());
        assertEquals(id, notes.value.getSuccess().get(0).getAlbumId());
    }

    @Test
    public void onlyTheAuthorDeletesAPost() throws Exception {
        signIn("13900000010", "陈医生", 0);
        long id = post("只有我能删");
        Map<String, String> params = new HashMap<String, String>();
        params.put("albumid", id + "");

        // A different doctor tries to delete the post and must get a non-zero status. Then the
        // author signs in again, without re-enrolling, and the delete succeeds.
        signIn("13900000011", "褚医生", 0);
        Result<CreateCommentReturn> refused = new Result<CreateCommentReturn>();
        circle.delPhotoAlbum(params, refused);
        assertNotEquals(0, refused.await().value.getStatus());

        signIn("13900000010", "陈医生", 0);
        Result<CreateCommentReturn> deleted = new Result<CreateCommentReturn>();
        circle.delPhotoAlbum(params, deleted);
        assertEquals("SUCCEED", deleted.await().value.getSuccess());
        // After deletion, the single-album lookup returns an empty list, so album() gives null.
        assertNull(album(id));
    }

    @Test
    public void aCollectedPostIsListedUntilRemoved() throws Exception {
        signIn("13900000012", "卫医生", 0);
        long id = post("值得收藏");
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("pagesize", "10");

        // addCollect takes the album id as a string. The collect list (page 1, size 10) must show
        // exactly this post until deleteCollect removes it.
        Result<GroupRoleReturn> added = new Result<GroupRoleReturn>();
        circle.addCollect(id + "", added);
        assertEquals("SUCCEED", added.await().value.getSuccess());
        Result<GroupNoticeResultReturn> listed = new Result<GroupNoticeResultReturn>();
        circle.getCollectList(params, listed);
        assertEquals(Collections.singletonList(id), ids(listed.await().value.getSuccess()));

        Result<GroupRoleReturn> removed = new Result<GroupRoleReturn>();
        circle.deleteCollect(id + "", removed);
        assertEquals("SUCCEED", removed.await().value.getSuccess());
        Result<GroupNoticeResultReturn> empty = new Result<GroupNoticeResultReturn>();
        circle.getCollectList(params, empty);
        assertTrue(empty.await().value.getSuccess().isEmpty());
    }
}
