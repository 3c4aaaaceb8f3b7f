/*
 * Robolectric tests of the personal lists: the blacklist, the block and opt-out lists, followed
 * doctors, collected posts, a doctor's own album and another doctor's album, and new-comment
 * notices. Each test creates doctors, signs one in and seeds state, either directly in the server
 * store or through the app's business classes by awaiting a Result. It then opens the list screen
 * and checks rows read from its adapter. Clicks are followed through the next started Intent or
 * the latest dialog, and each removal is checked both in the list and in the server store.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.galvobex.android.activities.user.BlackListActivity;
import com.galvobex.android.activities.user.BlockOrOptListActivity;
import com.galvobex.android.activities.user.PersonalCollectionListActivity;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.activities.user.PersonalPhotoAlbumActivity;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentParams;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The blacklist (P10), privacy lists (P11), collection (P12), album (P13), follow list (P21) and comment notices (P22). */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest extends PersonalTestSupport {

    private static String title(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the activity from the given start Intent and runs it through setup, which creates,
     * starts and resumes it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent start) {
        return Robolectric.buildActivity(screen, start).setup().get();
    }

    /**
     * Takes the next started Intent and checks it is a profile of the user: isUser is the literal
     * "fales" and UserId is the user's id as a string. Robolectric removes the Intent it returns,
     * so each call checks a single start.
     */
    private static void assertOpensProfileOf(Activity screen, User user) {
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("fales", profile.getStringExtra("isUser"));
        assertEquals(user.getId() + "", profile.getStringExtra("UserId"));
    }

    /**
     * Clicks submit on the most recently shown dialog, so it must follow the click that opened the
     * dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dept_member_add_friend_submit).performClick();
    }

    /** P10: the blacklisted doctor is listed; removing them clears the server and the chat blacklist. */
    @Test
    public void blacklistedDoctorCanBeLetBack() throws Exception {
        User other = doctor("卫强");
        User me = doctor("蒋琳");
        signIn(me);
        // The blacklist is seeded both in the server store and in the chat contact manager, so the
        // removal can be checked on both sides.
        server.store().addContact(me.getId(), "BLACKLIST", other.getId(), false);
        EMContactManager.getInstance().addUserToBlackList(other.getChatUser().getUserName(), true);

        BlackListActivity screen = open(BlackListActivity.class, new Intent(context, BlackListActivity.class));
        ListView list = screen.findViewById(R.id.select_province_list);
        assertEquals("通讯录黑名单", title(screen, R.id.select_province_title));
        waitFor(() -> list.getAdapter() != null);
        assertEquals(asList("卫强"), rows(list, R.id.item_follow_name));
        assertEquals(asList("湘雅医院"), rows(list, R.id.item_follow_hospital));
        // One row view serves both clicks: the avatar opens the profile and the delete button
        // opens the confirm dialog.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_follow_img).performClick();
        assertOpensProfileOf(screen, other);

        row.findViewById(R.id.item_follow_del).performClick();
        confirm();
        // The success toast marks the end of the removal. After it the list is empty, the server
        // has no blacklist contacts, and the chat blacklist no longer holds the doctor's chat
        // name.
        waitFor(() -> "成功移除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(server.store().contacts(me.getId(), "BLACKLIST", false).isEmpty());
        assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(other.getChatUser().getUserName()));
    }

    /** P11: "不让Ta看我" and "我不看Ta" list their doctors; removing one is saved. */
    @Test
    public void hiddenFromAndNotSeenListsCanBeCleared() {
        User hidden = doctor("韩梅");
        User unseen = doctor("杨帆");
        User me = doctor("朱琦");
        signIn(me);
        // One doctor is blocked and another opted out, so each list must show only its own entry.
        server.store().block(me.getId(), hidden.getId());
        server.store().optOut(me.getId(), unseen.getId());

        // The same activity serves both lists: type OPT gives the not-seen list and BLOCK the
        // hidden-from list, each with its own title.
        BlockOrOptListActivity opt = open(BlockOrOptListActivity.class, new Intent(context, BlockOrOptListActivity.class).putExtra("type", "OPT"));
        assertEquals("我不看Ta", title(opt, R.id.select_province_title));
        ListView optList = opt.findViewById(R.id.select_province_list);
        waitFor(() -> optList.getAdapter() != null);
        assertEquals(asList("杨帆"), rows(optList, R.id.item_follow_name));

        BlockOrOptListActivity block = open(BlockOrOptListActivity.class, new Intent(context, BlockOrOptListActivity.class).putExtra("type", "BLOCK"));
        assertEquals("不让Ta看我", title(block, R.id.select_province_title));
        ListView list = block.findViewById(R.id.select_province_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(asList("韩梅"), rows(list, R.id.item_follow_name));
        // Removing from the block list clears the block on the server and leaves the opt-out
        // untouched.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_follow_del).performClick();
        confirm();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(server.store().blocked(me.getId()).isEmpty());
        assertEquals(asList(unseen.getId()), server.store().optedOut(me.getId()));
    }

    /** P21: followed doctors are listed; unfollowing one removes the row and the follow. */
    @Test
    public void followedDoctorCanBeUnfollowed() {
        User first = doctor("秦岚");
        User second = doctor("尤佳");
        User me = doctor("许诺");
        signIn(me);
        server.store().addContact(me.getId(), "FOLLOW", first.getId(), false);
        server.store().addContact(me.getId(), "FOLLOW", second.getId(), false);

        FollowActivity screen = open(FollowActivity.class, new Intent(context, FollowActivity.class));
        ListView list = screen.findViewById(R.id.follow_list);
        // Waits for both follows to load; rows keep the order in which the follows were added.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(asList("秦岚", "尤佳"), rows(list, R.id.item_follow_name));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_follow_img).performClick();
        assertOpensProfileOf(screen, first);
        // Unfollowing the first doctor shrinks the list to the second, and the server's follow
        // contacts to its id alone.
        row.findViewById(R.id.item_follow_del).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(asList("尤佳"), rows(list, R.id.item_follow_name));
        assertEquals(asList(second.getId()), server.store().contacts(me.getId(), "FOLLOW", false));
    }

    /** P12: a collected post is listed and opens; "删除收藏" removes it from the collection. */
    @Test
    public void collectedPostOpensAndCanBeRemoved() throws Exception {
        User other = doctor("何平");
        // Another doctor signs in to publish the post, then the collector signs in, so the post
        // being collected is not the collector's own.
        signIn(other);
        long album = post("房颤抗凝新指南解读", 0);
        User me = doctor("吕青");
        signIn(me);
        Result<GroupRoleReturn> collected = new Result<GroupRoleReturn>();
        new DoctorCircleBusiness(context).addCollect(album + "", collected);
        // The collect call must report SUCCEED before the screen opens, or the list would have
        // nothing to show.
        assertEquals("SUCCEED", collected.await().value.getSuccess());

        PersonalCollectionListActivity screen = open(PersonalCollectionListActivity.class, new Intent(context, PersonalCollectionListActivity.class));
        assertEquals("我的收藏", title(screen, R.id.title_personl));
        PullToRefreshListView list = screen.findViewById(R.id.doctor_circle_list);
        ListView rowsView = list.getRefreshableView();
        // Rows are read from the inner ListView of the pull-to-refresh list, waiting until exactly
        // one row has content.
        waitFor(() -> rows(rowsView, R.id.nine_grid_content).size() == 1);
        assertEquals(asList("房颤抗凝新指南解读"), rows(rowsView, R.id.nine_grid_content));
        assertEquals(asList("何平-心内科"), rows(rowsView, R.id.nine_grid_name));

        // Adapter position 1 holds the post; position 0 has no nine_grid_content, as the one-row
        // result above shows.
        View row = rowsView.getAdapter().getView(1, null, rowsView);
        row.findViewById(R.id.quanbu).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorSoleCircleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(album + "", opened.getStringExtra("albumlid"));
        // A long press opens a dialog whose remove entry has tabs between its characters. Clicking
        // it removes the post, shows a toast and leaves no content rows.
        row.findViewById(R.id.quanbu).performLongClick();
        TextView remove = ShadowDialog.getLatestDialog().findViewById(R.id.SetJurisdiction_show);
        assertEquals("删\t除\t收\t藏", remove.getText().toString());
        remove.performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(rowsView, R.id.nine_grid_content).isEmpty());
    }

    /** P13: own album lists the posts (a picture-only one too) newest first; a row opens the post; "发布新动态" posts. */
    @Test
    public void ownAlbumListsPostsAndOpensThem() throws Exception {
        User me = doctor("施然");
        signIn(me);
        // Three posts are made, the second with empty text. post returns each album id, and the
        // newest one is kept for the open check.
        post("第一次门诊", 0);
        post("", 1);
        long newest = post("病房一角", 3);

        // uid is the signed-in doctor's own id, so the screen shows the own-album header and the
        // today row.
        Intent start = new Intent(context, PersonalPhotoAlbumActivity.class).putExtra("uid", me.getId() + "")
                .putExtra("fullname", "施然").putExtra("hospital", "湘雅医院");
        PersonalPhotoAlbumActivity album = open(PersonalPhotoAlbumActivity.class, start);
        ListView list = album.findViewById(R.id.personal_photo_album_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Rows run newest first, and the picture-only post shows empty text.
        assertEquals(asList("病房一角", "", "第一次门诊"), rows(list, R.id.item_personal_content_tv));
        // The newest row's count reads 共3张, matching the 3 passed when that post was made.
        assertEquals("共3张", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.count_photo)).getText().toString());
        assertEquals("施然", title(album, R.id.album_name_test));
        assertEquals(View.VISIBLE, album.findViewById(R.id.personal_today).getVisibility());

        // Clicking the whole row, not a child view, opens the newest post by its album id.
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(DoctorSoleCircleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest + "", opened.getStringExtra("albumlid"));
        // The take-picture control opens the publish screen with type ALL.
        album.findViewById(R.id.personal_photo_take_picture).performClick();
        Intent publish = shadowOf(album).getNextStartedActivity();
        assertEquals(ReleaseImageActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("ALL", publish.getStringExtra("type"));
    }

    /** P13: another doctor's album takes its header from the extras and has no "today" row. */
    @Test
    public void anotherDoctorsAlbumShowsTheirHeader() throws Exception {
        User other = doctor("孔明");
        signIn(other);
        post("学术会议归来", 0);
        // A different doctor signs in, so the album opened belongs to someone else.
        signIn(doctor("曹敏"));
        Intent start = new Intent(context, PersonalPhotoAlbumActivity.class).putExtra("uid", other.getId() + "")
                .putExtra("fullname", "孔明").putExtra("hospital", "湘雅医院");
        PersonalPhotoAlbumActivity album = open(PersonalPhotoAlbumActivity.class, start);
        ListView list = album.findViewById(R.id.personal_photo_album_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(asList("学术会议归来"), rows(list, R.id.item_personal_content_tv));
        // The header name and hospital come from the fullname and hospital extras, and the today
        // row is GONE.
        assertEquals("孔明", title(album, R.id.photo_album_title));
        assertEquals("湘雅医院", title(album, R.id.ho_name));
        assertEquals(View.GONE, album.findViewById(R.id.personal_today).getVisibility());
    }

    /** P22: a comment notice is listed with its author and opens the post; the stored notices are cleared. */
    @Test
    public void newCommentNoticesAreListedThenCleared() throws Exception {
        User me = doctor("严冬");
        signIn(me);
        // The post belongs to the first doctor. The second doctor signs in and comments on it,
        // then the first signs in again to see the notice.
        long album = post("出院随访记录", 0);
        User other = doctor("华晨");
        signIn(other);
        CreateCommentParams comment = new CreateCommentParams();
        comment.setAlbum_id(album + "");
        comment.setComment_content("写得很详细");
        comment.setCreated_by(other.getId() + "");
        comment.setLike_it("0");
        comment.setReply_to("0");
        Result<PhotoAlbumCommentReturn> created = new Result<PhotoAlbumCommentReturn>();
        new GroupBusiness(context).createComment(comment, created);
        // The new comment's id is taken from the first entry of the create result.
        long commentId = created.await().value.getSuccess().get(0).getComment_id();
        signIn(me);
        // A notice is stored as comment_id'<id>`album_id'<id>, with an apostrophe after each key
        // and a backtick between pairs. The wait holds until the notice lands in
        // CMD_NEW_INFO_LIST.
        new SharedPreferencesUtilsGet(context).setCmdNew("comment_id'" + commentId + "`album_id'" + album, true);
        waitFor(() -> !"".equals(SharedPreferencesUtil.getData(context, "CMD_NEW_INFO_LIST", "")));

        NewMessageListActivity screen = open(NewMessageListActivity.class, new Intent(context, NewMessageListActivity.class));
        ListView list = screen.findViewById(R.id.new_message_list);
        assertEquals(asList("写得很详细"), rows(list, R.id.item_new_notice_content));
        assertEquals(asList("华晨"), rows(list, R.id.item_message_name));
        // Opening the list resets CMD_NEW_NUM to "0" and empties CMD_NEW_INFO_LIST. The default
        // "x" shows the key holds an empty string rather than being absent.
        assertEquals("0", SharedPreferencesUtil.getData(context, "CMD_NEW_NUM", ""));
        assertEquals("", SharedPreferencesUtil.getData(context, "CMD_NEW_INFO_LIST", "x"));
        // Clicking the comment area opens the commented post by its album id.
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment_rl).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorSoleCircleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(album + "", opened.getStringExtra("albumlid"));
        // The clean control empties the shown list.
        screen.findViewById(R.id.new_message_image_clean).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
