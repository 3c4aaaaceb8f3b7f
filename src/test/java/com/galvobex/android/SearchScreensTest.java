/*
 * Drives the search screens under Robolectric: the search box with its keyword history in
 * SharedPreferences under "SEARCH_RECORD", the combined people-and-groups preview, and the paged
 * result lists for doctors and groups. Doctors, hospitals and chat groups are seeded into the
 * inherited server store, and most tests first enroll and sign in a searcher through
 * signedInDoctor. Rows are read with rows, tapped with click and paged with pullUp from
 * ScreenTestSupport. Each tap's started intent is then consumed with started. Click positions
 * count the list's header row at position 0, so the first data row is position 1.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The search box, the people-and-groups preview and the full result lists (R1–R6). */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends ScreenTestSupport {

    /**
     * Shared by every test in the class and pre-incremented, so the first call yields the base
     * plus 1 and no two enrollments in one run share a mobile number.
     */
    private static int nextMobile;

    private static String mobile() {
        return String.valueOf(13700000000L + ++nextMobile);
    }

    private User signedInDoctor() {
        User me = doctor(mobile(), "搜索人", 1, "测试医院", 0, "测试科");
        signIn(me);
        return me;
    }

    private String history() {
        // Returns the raw stored text, a JSON array of keywords, or "" when nothing is stored or
        // the history was cleared.
        return (String) SharedPreferencesUtil.getData(context, "SEARCH_RECORD", "");
    }

    private static String started(android.app.Activity activity, String extra) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order; a missing extra shows as "null" in the result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra(extra);
    }

    /** R1: typing lists matching hospitals; picking one searches it and files it in the history. */
    @Test
    public void searchBoxSuggestsHospitalsAndSearchesThePickedOne() {
        server.store().seedHospital("上海市", "黄浦区", "仁济医院");
        server.store().seedHospital("上海市", "浦东新区", "仁济医院东院");
        server.store().seedHospital("上海市", "徐汇区", "中山医院");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.search_list);
        // Searching with an empty box starts nothing and only shows a toast.
        search.findViewById(R.id.search_search_btn).performClick();
        assertEquals("请输入查询信息", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_someone_query)).setText("仁济");
        // Suggestions load asynchronously; only the two hospitals whose names contain the typed
        // text match, and the third is left out.
        waitFor(() -> rows(list, R.id.search_record_text).size() == 2);
        assertEquals(asList("仁济医院", "仁济医院东院"), rows(list, R.id.search_record_text));

        // Position 2 is the second suggestion because position 0 is the header row.
        click(list, 2);
        assertEquals(SearchResultPersonAndGroupActivity.class.getName() + " 仁济医院东院", started(search, "searchStr"));
        // Picking a suggestion stores it as the only entry of a new JSON array.
        assertEquals("[\"仁济医院东院\"]", history());
    }

    /** R1 rule: a search puts its keyword first in the history, once. */
    @Test
    public void historyKeepsTheNewestKeywordFirstWithoutRepeats() {
        SharedPreferencesUtil.saveData(context, "SEARCH_RECORD", "[\"心内科\",\"张三\"]");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.search_list);
        // The stored history is listed in its stored order before anything is typed.
        assertEquals(asList("心内科", "张三"), rows(list, R.id.search_record_text));

        // Tapping the second keyword moves it to the front without adding a second copy.
        click(list, 2);
        assertEquals("[\"张三\",\"心内科\"]", history());
        ((EditText) search.findViewById(R.id.search_someone_query)).setText("王五");
        search.findViewById(R.id.search_search_btn).performClick();
        // A keyword typed and searched is put ahead of the existing ones.
        assertEquals("[\"王五\",\"张三\",\"心内科\"]", history());
    }

    /** R2: the last row of the history clears it. */
    @Test
    public void lastHistoryRowClearsTheHistory() {
        SharedPreferencesUtil.saveData(context, "SEARCH_RECORD", "[\"心内科\",\"张三\"]");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.search_list);
        // Only one row shows the clear view, and it comes after the keywords.
        assertEquals(asList("清除搜索记录"), rows(list, R.id.search_record_del));

        // Position 3 is that clear row: the header, two keywords, and then the clear row.
        click(list, 3);
        assertEquals("", history());
        assertEquals(0, rows(list, R.id.search_record_text).size());
    }

    /** R3: up to five doctors and five groups, each block with its "more" row; rows open on. */
    @Test
    public void previewShowsFiveDoctorsAndTheGroups() {
        signedInDoctor();
        List<Long> eyeDoctors = new ArrayList<Long>();
        for (int i = 1; i <= 6; i++) {
            eyeDoctors.add(doctor(mobile(), "眼科医生" + i, 2, "同仁医院", 70, "眼科").getId());
        }
        // The fifth argument is true for the first two groups and false for eye3, and eye3 is the
        // group missing from the preview.
        server.store().putChatGroup("eye1", "眼科交流群", "眼科同行交流", "http://img.example/eye1.png", true, eyeDoctors);
        server.store().putChatGroup("eye2", "眼科青年医生", null, null, true, eyeDoctors.subList(0, 2));
        server.store().putChatGroup("eye3", "眼科内部群", null, null, false, eyeDoctors);
        Intent intent = new Intent(context, SearchResultPersonAndGroupActivity.class).putExtra("searchStr", "眼科");
        SearchResultPersonAndGroupActivity preview = Robolectric.buildActivity(SearchResultPersonAndGroupActivity.class, intent).setup().get();
        PullToRefreshListView list = preview.findViewById(R.id.search_result_list);
        // Seven names are expected: the doctors capped at five out of six, plus the two groups.
        waitFor(() -> rows(list, R.id.item_search_result_name).size() == 7);

        assertEquals(asList("眼科医生1", "眼科医生2", "眼科医生3", "眼科医生4", "眼科医生5", "眼科交流群", "眼科青年医生"),
                rows(list, R.id.item_search_result_name));
        // The block flag shows only on the first row of each block, so there is one entry for
        // people and one for groups.
        assertEquals(asList("人", "群"), rows(list, R.id.item_flag_person));
        // The member counts come from the seeded member lists, six and two; subList skips the five
        // doctor rows.
        assertEquals(asList("共6人", "共2人"), rows(list, R.id.item_search_result_group).subList(5, 7));
        assertEquals(2, rows(list, R.id.item_search_other).size());

        // Layout: header at 0, doctors at 1 to 5, the people "more" row at 6, groups at 7 and 8,
        // and the groups "more" row at 9. Position 2 therefore opens the second doctor.
        click(list, 2);
        assertEquals("com.galvobex.android.activities.user.PersonalDataActivity " + eyeDoctors.get(1), started(preview, "UserId"));
        click(list, 7);
        // peekNextStartedActivity leaves the intent in place, so started on the next line still
        // consumes it.
        assertEquals("6", shadowOf(preview).peekNextStartedActivity().getStringExtra("num"));
        assertEquals("com.galvobex.android.chat.activity.GroupSearchDetailActivity eye1", started(preview, "groupId"));
        click(list, 6);
        assertEquals(SearchResultActivity.class.getName() + " 眼科", started(preview, "searchStr"));
        click(list, 9);
        assertEquals(SearchGroupResultActivity.class.getName() + " 眼科", started(preview, "searchStr"));
    }

    private SearchResultActivity results(Intent extras) {
        // setClass keeps whatever extras the test put on the intent and only points it at the
        // result screen.
        return Robolectric.buildActivity(SearchResultActivity.class,
                extras.setClass(context, SearchResultActivity.class)).setup().get();
    }

    /** R4: all doctors for a keyword, fifteen at a time; a row opens the doctor's profile. */
    @Test
    public void allDoctorsForAKeywordPageByPage() {
        signedInDoctor();
        List<Long> ids = new ArrayList<Long>();
        for (int i = 1; i <= 17; i++) {
            ids.add(doctor(mobile(), "骨科医生" + i, 3, "积水潭医院", 80, "骨科").getId());
        }
        SearchResultActivity screen = results(new Intent().putExtra("searchStr", "积水潭"));
        PullToRefreshListView list = screen.findViewById(R.id.search_result_list);
        // Seventeen doctors match but the first page holds fifteen.
        waitFor(() -> rows(list, R.id.item_search_result_name).size() == 15);
        assertEquals("查询结果", ((TextView) screen.findViewById(R.id.search_result_title)).getText().toString());
        assertEquals("积水潭医院", rows(list, R.id.item_search_result_hospital).get(0));

        // Position 3 is the third doctor after the header, which is the third one enrolled.
        click(list, 3);
        assertEquals("com.galvobex.android.activities.user.PersonalDataActivity " + ids.get(2), started(screen, "UserId"));
    }

    /** R4 rule: pulling up adds the next page and, past the last one, only says nothing more came. */
    @Test
    public void pagingStopsAtTheLastPage() {
        signedInDoctor();
        for (int i = 1; i <= 17; i++) {
            doctor(mobile(), "华山医生" + i, 4, "华山医院", 90, "神经内科");
        }
        SearchResultActivity screen = results(new Intent().putExtra("searchStr", "华山"));
        PullToRefreshListView list = screen.findViewById(R.id.search_result_list);
        waitFor(() -> rows(list, R.id.item_search_result_name).size() == 15);
        // The second page adds the remaining two, giving 17, with the last enrolled doctor at the
        // end.
        pullUp(list);
        assertEquals(17, rows(list, R.id.item_search_result_name).size());
        assertEquals("华山医生17", rows(list, R.id.item_search_result_name).get(16));
        // Pulling past the last page leaves the count at 17 and only raises the toast.
        pullUp(list);
        assertEquals(17, rows(list, R.id.item_search_result_name).size());
        assertEquals("没有符合您查找条件的同行", ShadowToast.getTextOfLatestToast());
    }

    private static void inCity(User user, String province, String city) {
        user.setProvince(province);
        user.setCity(city);
    }

    /** R5: doctors in the same city of the same province; nobody matching gets the empty note. */
    @Test
    public void doctorsInTheSameCity() {
        signedInDoctor();
        inCity(doctor(mobile(), "武汉甲", 5, "武汉协和医院", 0, "心内科"), "湖北省", "武汉市");
        inCity(doctor(mobile(), "武汉乙", 6, "同济医院", 0, "骨科"), "湖北省", "武汉市");
        inCity(doctor(mobile(), "宜昌丙", 7, "宜昌中心医院", 0, "骨科"), "湖北省", "宜昌市");
        SearchResultActivity screen = results(new Intent().putExtra("property", "city")
                .putExtra("title", "相同城市").putExtra("value", "武汉市").putExtra("province", "湖北省"));
        PullToRefreshListView list = screen.findViewById(R.id.search_result_list);
        // The doctor in the other city of the same province is left out.
        waitFor(() -> rows(list, R.id.item_search_result_name).size() == 2);
        assertEquals("相同城市", ((TextView) screen.findViewById(R.id.search_result_title)).getText().toString());
        assertEquals(asList("武汉甲", "武汉乙"), rows(list, R.id.item_search_result_name));

        // This search uses no province extra, and no doctor has that hometown.
        results(new Intent().putExtra("property", "homeland_city").putExtra("title", "相同家乡").putExtra("value", "拉萨市"));
        // The toast follows the asynchronous load, so it is polled for rather than read at once.
        waitFor(() -> "没有符合您查找条件的同行".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** R5: doctors sharing a hobby with the comma list given. */
    @Test
    public void doctorsWithTheSameHobby() {
        signedInDoctor();
        doctor(mobile(), "爱读书", 8, "瑞金医院", 0, "内科").setHobbies("音乐,读书");
        doctor(mobile(), "爱钓鱼", 8, "瑞金医院", 0, "内科").setHobbies("垂钓");
        doctor(mobile(), "爱旅游", 8, "瑞金医院", 0, "内科").setHobbies("旅游");
        SearchResultActivity screen = results(new Intent().putExtra("property", "hobbies")
                .putExtra("title", "相同爱好").putExtra("value", "读书,旅游"));
        PullToRefreshListView list = screen.findViewById(R.id.search_result_list);
        waitFor(() -> rows(list, R.id.item_search_result_name).size() == 2);
        assertEquals(asList("爱读书", "爱旅游"), rows(list, R.id.item_search_result_name));
    }

    /** R6: all public groups for a keyword, page by page; a row opens the group. */
    @Test
    public void allGroupsForAKeyword() {
        signedInDoctor();
        // Groups are seeded with no members, which is why the "num" extra below is "0".
        List<Long> none = Collections.emptyList();
        for (int i = 1; i <= 16; i++) {
            server.store().putChatGroup("kid" + i, "儿科群" + i, "第" + i + "个儿科群", "http://img.example/kid" + i + ".png", true, none);
        }
        Intent intent = new Intent(context, SearchGroupResultActivity.class).putExtra("searchStr", "儿科");
        SearchGroupResultActivity screen = Robolectric.buildActivity(SearchGroupResultActivity.class, intent).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.search_result_list);
        // Sixteen public groups match; the first page holds fifteen and one pull adds the
        // sixteenth.
        waitFor(() -> rows(list, R.id.item_search_result_name).size() == 15);
        pullUp(list);
        assertEquals(16, rows(list, R.id.item_search_result_name).size());
        // Each group's description is shown in the view the doctor rows use for the hospital.
        assertEquals("第16个儿科群", rows(list, R.id.item_search_result_hospital).get(15));

        // Position 16 is the sixteenth group because the header is at 0.
        click(list, 16);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.galvobex.android.chat.activity.GroupSearchDetailActivity", next.getComponent().getClassName());
        assertEquals("kid16", next.getStringExtra("groupId"));
        // The icon extra carries the image address the group was seeded with.
        assertEquals("http://img.example/kid16.png", next.getStringExtra("icon"));
        assertEquals("0", next.getStringExtra("num"));
    }
}
