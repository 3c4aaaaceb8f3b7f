/*
 * Robolectric tests of the hospital, department and hobby pickers, run against the server from
 * ScreenTestSupport. Tests seed hospitals and doctors through server.store(), then start a picker.
 * They tap rows with click and read row texts with rows, using waitFor whenever a list fills from
 * a server reply. Each test ends by checking the result code and the extras the picker returns:
 * hospital and hid, did and dname, or labelname. Provinces and municipal districts appear without
 * any seeding, unlike hospitals and departments.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hospital, department and hobby pickers of registration and the profile (R8–R11). */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest extends ScreenTestSupport {

    /**
     * Reads the current text of a TextView, such as the picker's level title.
     */
    private static String title(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** R8: province, city and hospital tapped in turn (a city picked again after back) come back as hospital and hid. */
    @Test
    public void hospitalPickedByProvinceCityAndHospital() {
        server.store().seedHospital("湖北省", "武汉市", "武汉协和医院");
        // seedHospital returns the new id. This id is kept to check the hid the picker returns.
        long tongji = server.store().seedHospital("湖北省", "武汉市", "同济医院");
        server.store().seedHospital("湖北省", "宜昌市", "宜昌中心医院");
        SelectAddressProvinceActivity picker = Robolectric.buildActivity(SelectAddressProvinceActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.select_province_list);
        assertEquals("选择省份", title(picker, R.id.select_province_title));
        // containsAll is used because the province level lists more provinces than the one seeded
        // here.
        assertTrue(rows(list, R.id.item_select_address_name).containsAll(asList("北京市", "湖北省", "广东省")));

        click(list, rows(list, R.id.item_select_address_name).indexOf("湖北省"));
        assertEquals("选择城市", title(picker, R.id.select_province_title));
        assertEquals(asList("武汉市", "宜昌市"), rows(list, R.id.item_select_address_name));

        click(list, 0);
        // Hospitals come from the server, so the test waits until the list shows one of them.
        waitFor(() -> rows(list, R.id.item_select_address_name).contains("同济医院"));
        assertEquals("选择医院", title(picker, R.id.select_province_title));
        assertEquals(asList("武汉协和医院", "同济医院"), rows(list, R.id.item_select_address_name));
        // Back from hospitals returns to cities without finishing. Tapping the city again reloads
        // its hospitals.
        picker.findViewById(R.id.select_province_back).performClick();
        assertEquals("选择城市", title(picker, R.id.select_province_title));
        click(list, 0);
        waitFor(() -> rows(list, R.id.item_select_address_name).contains("同济医院"));
        assertEquals("选择医院", title(picker, R.id.select_province_title));

        // Row 1 is the second seeded hospital. Its id comes back as a string under hid, with its
        // name under hospital.
        click(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("同济医院", shadowOf(picker).getResultIntent().getStringExtra("hospital"));
        assertEquals(String.valueOf(tongji), shadowOf(picker).getResultIntent().getStringExtra("hid"));
        assertTrue(picker.isFinishing());
    }

    /** R8: back goes up one level, a municipality lists districts, and back on provinces closes. */
    @Test
    public void backStepsUpOneLevelOfThePicker() {
        SelectAddressProvinceActivity picker = Robolectric.buildActivity(SelectAddressProvinceActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.select_province_list);
        // A municipality skips the city level and goes straight to districts, titled 选择区.
        click(list, rows(list, R.id.item_select_address_name).indexOf("北京市"));
        assertEquals("选择区", title(picker, R.id.select_province_title));
        assertTrue(rows(list, R.id.item_select_address_name).contains("海淀区"));

        picker.findViewById(R.id.select_province_back).performClick();
        assertEquals("选择省份", title(picker, R.id.select_province_title));
        assertTrue(rows(list, R.id.item_select_address_name).contains("湖北省"));
        assertFalse(picker.isFinishing());

        // Back at the top province level closes the picker instead of stepping further up.
        picker.findViewById(R.id.select_province_back).performClick();
        assertTrue(picker.isFinishing());
    }

    /** R8 with R9: the picker passes on what the hospital search returns, under the same extras. */
    @Test
    public void pickerReturnsTheHospitalFoundBySearch() {
        SelectAddressProvinceActivity picker = Robolectric.buildActivity(SelectAddressProvinceActivity.class).setup().get();
        picker.findViewById(R.id.select_province_search).performClick();
        Intent search = shadowOf(picker).getNextStartedActivity();
        assertEquals(SearchHospitalActivity.class.getName(), search.getComponent().getClassName());

        // The picker copies the search screen's hospital and hid extras into its own result
        // unchanged.
        shadowOf(picker).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("hospital", "瑞金医院").putExtra("hid", "1042"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("瑞金医院", shadowOf(picker).getResultIntent().getStringExtra("hospital"));
        assertEquals("1042", shadowOf(picker).getResultIntent().getStringExtra("hid"));
        assertTrue(picker.isFinishing());
    }

    /** R9: typing part of a name lists the hospitals; the tapped one comes back with its id. */
    @Test
    public void hospitalFoundByTypingPartOfItsName() {
        // Two of the three names contain 瑞金, so the search should show exactly two rows.
        server.store().seedHospital("上海市", "黄浦区", "上海交通大学医学院附属瑞金医院");
        long north = server.store().seedHospital("上海市", "黄浦区", "瑞金医院北院");
        server.store().seedHospital("上海市", "徐汇区", "中山医院");
        SearchHospitalActivity search = Robolectric.buildActivity(SearchHospitalActivity.class).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.search_list);
        ((EditText) search.findViewById(R.id.search_someone_query)).setText("瑞金");
        // Setting the text starts the search. The test waits for the two matching rows to arrive.
        waitFor(() -> rows(list, R.id.search_record_text).size() == 2);
        assertEquals(asList("上海交通大学医学院附属瑞金医院", "瑞金医院北院"), rows(list, R.id.search_record_text));

        // Position 2 picks the second row, 瑞金医院北院. This list's click positions run one ahead of
        // the row order that rows returns.
        click(list, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("瑞金医院北院", shadowOf(search).getResultIntent().getStringExtra("hospital"));
        assertEquals(String.valueOf(north), shadowOf(search).getResultIntent().getStringExtra("hid"));
    }

    private SelectDeparmentActivity departments(long hospId) {
        Intent intent = new Intent(context, SelectDeparmentActivity.class)
                .putExtra("type", "ALL").putExtra("hospid", String.valueOf(hospId));
        return Robolectric.buildActivity(SelectDeparmentActivity.class, intent).setup().get();
    }

    /** R10: the hospital's departments with their doctors; a tap returns did and dname. */
    @Test
    public void departmentPickedFromTheHospitalsList() {
        long hosp = server.store().seedHospital("广东省", "广州市", "中山大学附属第一医院");
        // Two doctors share department 501 and one is in 502. That gives two departments, the
        // first naming both its doctors with a count of 2.
        doctor("13900001001", "陈明", hosp, "中山大学附属第一医院", 501, "心内科");
        doctor("13900001002", "林芳", hosp, "中山大学附属第一医院", 501, "心内科");
        doctor("13900001003", "黄涛", hosp, "中山大学附属第一医院", 502, "骨科");
        SelectDeparmentActivity picker = departments(hosp);
        PullToRefreshListView list = picker.findViewById(R.id.keshi_list);
        waitFor(() -> rows(list, R.id.item_keshi_name).size() == 2);
        assertEquals(asList("心内科", "骨科"), rows(list, R.id.item_keshi_name));
        assertEquals("已进入医界医生2人：陈明、林芳", rows(list, R.id.item_keshi_other_info).get(0));

        // Position 2 again means the second row, department 502, returned as did 502 with dname
        // 骨科.
        click(list, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("502", shadowOf(picker).getResultIntent().getStringExtra("did"));
        assertEquals("骨科", shadowOf(picker).getResultIntent().getStringExtra("dname"));
    }

    /** R10: a department typed in comes back as dname alone; a hospital without any says so. */
    @Test
    public void departmentTypedInWhenTheHospitalHasNone() {
        long hosp = server.store().seedHospital("四川省", "成都市", "四川省人民医院");
        SelectDeparmentActivity picker = departments(hosp);
        // A hospital with no departments shows this toast once its empty reply arrives.
        waitFor(() -> "该医院暂无科室，请开通新科室".equals(ShadowToast.getTextOfLatestToast()));

        picker.findViewById(R.id.add_keshi_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入您的科室名称", ((TextView) dialog.findViewById(R.id.tv_search_dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_search_dialog_keyword_s)).setText("神经外科");
        // The typed name is returned as dname without a did, since the department has no id yet.
        dialog.findViewById(R.id.tv_serch_dialog_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("神经外科", shadowOf(picker).getResultIntent().getStringExtra("dname"));
        assertFalse(shadowOf(picker).getResultIntent().hasExtra("did"));
    }

    /** R10: pulling up adds the next page to the list and stops adding at the last page. */
    @Test
    public void departmentPagesAddUpAndStopAtTheLast() {
        long hosp = server.store().seedHospital("江苏省", "南京市", "江苏省人民医院");
        for (int i = 1; i <= 16; i++) {
            // Each doctor gets its own department, numbered 601 to 616, with mobiles 13900002001
            // to 13900002016.
            doctor("1390000" + (2000 + i), "医生" + i, hosp, "江苏省人民医院", 600 + i, "科室" + i);
        }
        SelectDeparmentActivity picker = departments(hosp);
        PullToRefreshListView list = picker.findViewById(R.id.keshi_list);
        // The first page shows 15 departments, so the sixteenth only appears after pulling up.
        waitFor(() -> rows(list, R.id.item_keshi_name).size() == 15);
        pullUp(list);
        assertEquals(16, rows(list, R.id.item_keshi_name).size());
        // The second pull finds no more pages and leaves the count at 16, with 科室16 as the last
        // row.
        pullUp(list);
        assertEquals(16, rows(list, R.id.item_keshi_name).size());
        assertEquals("科室16", rows(list, R.id.item_keshi_name).get(15));
    }

    /** R11: ticked hobbies come back as a comma list; ticking twice unticks. */
    @Test
    public void hobbiesPickedComeBackAsACommaList() {
        SelectLabelActivity picker = Robolectric.buildActivity(SelectLabelActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.select_gv);
        // Makes the GridView create its item views so getChildAt can reach them without a layout
        // pass.
        shadowOf(grid).populateItems();
        grid.getChildAt(0).findViewById(R.id.item_select_label_text).performClick(); // 音乐
        grid.getChildAt(2).findViewById(R.id.item_select_label_text).performClick(); // 读书
        // The second tap on item 0 unticks it, so only items 2 and 11 remain ticked.
        grid.getChildAt(0).findViewById(R.id.item_select_label_text).performClick(); // 音乐 again
        grid.getChildAt(11).findViewById(R.id.item_select_label_text).performClick(); // 旅游
        assertTrue(grid.getChildAt(2).findViewById(R.id.item_select_label_text).isSelected());
        assertFalse(grid.getChildAt(0).findViewById(R.id.item_select_label_text).isSelected());

        picker.findViewById(R.id.select_label_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Ticked labels are joined with commas and no spaces: items 2 and 11 give 读书,旅游.
        assertEquals("读书,旅游", shadowOf(picker).getResultIntent().getStringExtra("labelname"));
    }

    /** R11: leaving with nothing ticked asks first, and 确 定 leaves without a result. */
    @Test
    public void leavingWithoutHobbiesAsksFirst() {
        SelectLabelActivity picker = Robolectric.buildActivity(SelectLabelActivity.class).setup().get();
        // With nothing ticked, back opens a dialog instead of finishing the picker.
        picker.findViewById(R.id.select_label_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_tv_2)).getText().toString().contains("您未选择您的兴趣爱好"));
        assertFalse(picker.isFinishing());
        // This dialog button closes the picker without setting a result, so the code stays
        // RESULT_CANCELED.
        dialog.findViewById(R.id.dept_member_add_friend_cancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
