/*
 * Drives a profile editing screen. It fills the injected views from the user cached in preferences
 * and from two server loads, lets each field be changed through small dialogs or other activities,
 * and gathers the edited values into a PersonalDataForm. The constructor injects the views, reads
 * the user, then starts the extended-info load and a one-item photo album load; both callbacks
 * close the same progress dialog and refresh the filled-field counters. Edits stay in the views
 * and in keywordsList until makePersonalDataForm reads them. The extended info travels through
 * GlobalConfig.userExtInfo and is uploaded when the back control is pressed.
 */
package com.galvobex.android.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.PhotoOptionActivity;
import com.galvobex.android.R;
import com.galvobex.android.SelectLabelActivity;
import com.galvobex.android.activities.user.PersonalEditDataActivity;
import com.galvobex.android.activities.user.PersonalPhotoAlbumActivity;
import com.galvobex.android.adapter.CartoonPublishPhotoTwoShowAdapter;
import com.galvobex.android.adapter.PersonalExpeInfoAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.DLImageUtil;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.widget.viewflow.CityPicker;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.android.widget.viewflow.FlowLayout;
import com.galvobex.android.widget.viewflow.SearchAlertDialog;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.Photo;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.profile.Gender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalEditDataViewController extends BaseViewController<PersonalEditDataActivity> {

    @ViewInject(R.id.home_PersonalDatas_name)
    private TextView name;

    @ViewInject(R.id.PersonalDatas_imga)
    private ImageView name_img;

    @ViewInject(R.id.PersonalData_imga)
    private ImageView PersonalData_imga;

    @ViewInject(R.id.home_PersonalDatas_keshi)
    private TextView department;

    @ViewInject(R.id.home_PersonalDatas_hospital_edit)
    private TextView hospital;

    @ViewInject(R.id.home_PersonalDatas_home)
    private TextView address_info;

    @ViewInject(R.id.home_PersonalDatas_zhicheng)
    private TextView jobTitle;

    @ViewInject(R.id.home_PersonalDatas_email)
    private TextView email;

    @ViewInject(R.id.home_PersonalDatas_nicheng)
    private TextView nickname;

    @ViewInject(R.id.home_PersonalDatas_birthday)
    private TextView birthday;

    @ViewInject(R.id.home_PersonalDatas_be_good_at)
    private TextView be_good_at;
    private DatePickerDialog datePickerDialog;
    /**
     * Birthday parts shared between initDate and the date picker. M is 1-based, as shown on
     * screen. D stays 0 until a birthday is loaded, and ShowTimeDialog takes D == 0 to mean there
     * is no date yet.
     */
    private int D = 0, M, Y;

    @ViewInject(R.id.RB_man)
    private RadioButton man;

    @ViewInject(R.id.RB_woman)
    private RadioButton woman;

    /**
     * Read once from preferences in the constructor. initDate fills most text fields from it, and
     * getPhotoAlbum uses its id, so it must be set before either runs.
     */
    private User user;

    @ViewInject(R.id.home_PersonalDatas_hobby)
    private FlowLayout hobby;// 爱好

    @ViewInject(R.id.home_PersonalDatas_xingzuo)
    private TextView xingzuo;

    @ViewInject(R.id.home_PersonalDatas_experience_list)
    private CustomDisplayListView experience;

    @ViewInject(R.id.home_PersonalDatas_graduate_list)
    private CustomDisplayListView graduate;

    @ViewInject(R.id.home_PersonalDatas_wenzhangfabu_list)
    private CustomDisplayListView wenzhangfabu;

    @ViewInject(R.id.home_PersonalDatas_research_list)
    private CustomDisplayListView research;

    private PersonalExpeInfoAdapter expeInfoAdapter;

    @ViewInject(R.id.home_PersonalDatas_persona_note)
    private TextView cover;

    @ViewInject(R.id.home_PersonalDatas_qianming)
    private TextView qianming;

    /**
     * Filled alongside keywordsList by updateUserHobbies. Chip removal and the form both read only
     * keywordsList, so this list is never shortened here.
     */
    private ArrayList<String> mDataList;
    /**
     * The hobby chips currently shown. updateFlowView draws one chip per entry, and
     * makePersonalDataForm joins the entries into the hobbies string.
     */
    private ArrayList<String> keywordsList;

    /**
     * The trailing add chip, created once and re-added after every rebuild of the hobby layout.
     * Tapping it opens SelectLabelActivity with request code 0x1007.
     */
    private View fixedView;

    /**
     * Trimmed copy of the last hobbies string given to updateUserHobbies; null becomes an empty
     * string.
     */
    private String Hobbies = "";

    /**
     * Set to true by updateAuthenticationImageView and passed on in the form, so the saved avatar
     * file is only reported once a new one was read.
     */
    private boolean authenticationImageSelected = false;
    private boolean authenticationImageSelected_bg = false;

    /**
     * Holds whichever of the hometown or job title dialogs was opened last, so their click
     * handlers cancel that one.
     */
    private AlertDialog SelectMBdialog;

    private CartoonPublishPhotoTwoShowAdapter mAdapter;
    String mKeyName = "";
    private boolean mFlag = true;

    public ArrayList<PhotoInfo> mPhotoInfoList;

    /**
     * The same file name, AUTHENTICATION.jpg, is passed to PhotoOptionActivity when the avatar is
     * tapped, and updateAuthenticationImageView reads it back from this path.
     */
    private final String AUTHENTICATION_IMAGE_PATH = GlobalConfig.FILE_PHOTO_SAVE_DIR + "AUTHENTICATION.jpg";

    /**
     * The activity itself, used to show, relabel and cancel a single progress dialog shared by
     * both loads.
     */
    private UIDialogProxy.UIDialogProxiable mDialogProxiable;

    @ViewInject(R.id.home_PersonalDatas_dynamic_state)
    private LinearLayout home_PersonalDatas_dynamic_state;

    @ViewInject(R.id.home_PersonalDatas_dynamic_state_Photo_list)
    private ImageView home_PersonalDatas_dynamic_state_Photo_list;

    @ViewInject(R.id.home_PersonalDatas_dynamic_state_text)
    private TextView home_PersonalDatas_dynamic_state_text;

    @ViewInject(R.id.home_PersonalDatas_dynamic_state_time_text)
    private TextView home_PersonalDatas_dynamic_state_time_text;

    @ViewInject(R.id.home_Through_practicing_medicine)
    private TextView home_Through_practicing_medicine;

    @ViewInject(R.id.home_results_show)
    private TextView home_results_show;

    @ViewInject(R.id.individual_informations)
    private TextView individual_information;

    @ViewInject(R.id.other_informations)
    private TextView other_information;

    /**
     * Replaced with a new list on each successful album load and holds at most what the server
     * returned; only element 0 is displayed.
     */
    private List<PhotoAlbum> data;

    /**
     * The order here matters. Views are injected before anything touches them, the user is read
     * before getPhotoAlbum needs its id, and fixedView exists before any hobby update can re-add
     * it. The two loads are then started back to back, without one waiting for the other.
     */
    public PersonalEditDataViewController(PersonalEditDataActivity activity) {
        super(activity);
        mActivity = activity;
        // Only compiles because PersonalEditDataActivity implements UIDialogProxiable; the
        // activity serves as the dialog proxy.
        mDialogProxiable = activity;
        ViewUtils.inject(this, mActivity);
        user = new SharedPreferencesUtilsGet(activity).getUser();
        mDataList = new ArrayList<String>();
        keywordsList = new ArrayList<String>();
        fixedView = View.inflate(mActivity, R.layout.layout_flow_add, null);
        fixedView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same request code as the tiaozuan click, so both entry points produce one kind
                // of result for the activity to handle.
                mActivity.startActivityForResult(new Intent(mActivity, SelectLabelActivity.class), 0x1007);
            }
        });
        loadInformation();
        getPhotoAlbum();
    }

    /**
     * 获取信息数量
     */
    private void getNumber() {
        // Builds the two groups of fields to count. A field counts as filled when its displayed
        // text is not empty, so the counts show what is on screen rather than what the user object
        // holds.
        List<TextView> other_infor = new ArrayList<>();
        other_infor.add(email);
        other_infor.add(cover);
        List<TextView> individual_infor = new ArrayList<>();
        // This text is only set by getPhotoAlbum, so it counts only after an album entry with a
        // parsable time has loaded.
        individual_infor.add(home_PersonalDatas_dynamic_state_time_text);//动态时间
        individual_infor.add(nickname);//昵称
        individual_infor.add(birthday);//生日
        individual_infor.add(xingzuo);//星座
        individual_infor.add(address_info);//家乡
        individual_infor.add(be_good_at);//擅长
        // These two counters are fixed strings and do not depend on any field.
        home_Through_practicing_medicine.setText("行医经历\t\t"+"0"+"/2");
        home_results_show.setText("成果展示\t\t"+"0/2");
        // 爱好, the seventh field, counts when a hobby chip is set.
        individual_information.setText("个性信息\t\t"+(getEmptyNum(individual_infor)+(keywordsList.isEmpty()?0:1))+"/7");
        // Example: email filled and introduction empty gives "其他信息\t\t1/2". getNumber runs only
        // from the two load callbacks, so these counters show the state at load time, not after
        // later edits.
        other_information.setText("其他信息\t\t"+getEmptyNum(other_infor)+"/2");
    }

    private void loadInformation() {
        // The dialog opened here is also closed by the album load's callbacks, so whichever
        // request finishes first takes it down.
        mDialogProxiable.showProgressDialog();
        mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
        AccountBusiness dataBusiness = new AccountBusiness(mActivity);
        // 加载完整资料
        dataBusiness.ExtInfoByUid("",new IBusiness.BusinessCallBack<ExtInfoReturn>() {

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onSuccess(ExtInfoReturn results) {
                // onSuccess and onError close the progress dialog; onMessage leaves it to the
                // other load.
                mDialogProxiable.cancelProgressDialog();
                // initDate mostly reads the cached user; from the result it takes only the
                // extended info that feeds the four lists. getNumber must follow so the counters
                // see the freshly set text.
                initDate(results.getSuccess());
                getNumber();
            }

            @Override
            public void onError(DirectorError exception) {
                mDialogProxiable.cancelProgressDialog();
            }
        });

    }

    /**
     * 微米说动态信息加载
     */
    private void getPhotoAlbum() {
        // Requests a single item: page 1 with a page size of 1.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(1));
        params.put("pagesize", String.valueOf(1));
        // The decimal form of Long.MAX_VALUE, sent as text.
        params.put("start", "9223372036854775807");
        params.put("uid", String.valueOf(user.getId()));
        DoctorCircleBusiness bs = new DoctorCircleBusiness(mActivity);
        bs.getPhotoAlbumByUid(params, new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {
            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onSuccess(GroupNoticeResultReturn results) {
                mDialogProxiable.cancelProgressDialog();
                // A fresh list on each response, so earlier results are dropped.
                data = new ArrayList<PhotoAlbum>();
                // An empty result hides the whole dynamic block, and getNumber is not called in
                // that case.
                if (results.getSuccess().size() == 0) {
                    home_PersonalDatas_dynamic_state.setVisibility(View.GONE);
                } else {
                    // The raw Collection cast lets the response list be added as PhotoAlbum items;
                    // a wrong element type would only fail later inside the try.
                    data.addAll((Collection) results.getSuccess());
                    try {
                        //一个动态没有任何图片
                        if (data.get(0).getPhotoList().size() == 0) {

                            // The text-only branch hides the image but leaves the block's own
                            // visibility as it already was.
                            home_PersonalDatas_dynamic_state_Photo_list.setVisibility(View.GONE);
                            home_PersonalDatas_dynamic_state_text.setText(data.get(0).getContent());
                        } else {
                            home_PersonalDatas_dynamic_state_Photo_list.setVisibility(View.VISIBLE);
                            //加载动态第一张图片
                            UniversalImageLoadTool.disPlay(((Photo) data.get(0).getPhotoList().get(0)).getSmall_source(), home_PersonalDatas_dynamic_state_Photo_list, R.drawable.default_avatar, mActivity);
                            home_PersonalDatas_dynamic_state.setVisibility(View.VISIBLE);
                            home_PersonalDatas_dynamic_state_text.setText(data.get(0).getContent());
                        }
                        //加载最后一个动态的发布时间
                        home_PersonalDatas_dynamic_state_time_text.setText(data.get(0).getCreated_time().substring(data.get(0).getCreated_time().indexOf("-") + 1, data.get(0).getCreated_time().lastIndexOf(":")));
                        getNumber();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Any failure above hides the block, and the counters are not refreshed.
                        home_PersonalDatas_dynamic_state.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(DirectorError exception) {
                mDialogProxiable.cancelProgressDialog();
            }
        });
    }

    /**
     * Fills the screen from the cached user, not from extinfo, which only feeds the lists.
     * Everything runs in one try, so an exception stops at that statement: fields set earlier keep
     * their values and later ones stay as laid out.
     */
    private void initDate(UserExtInfo extinfo) {
        try {

            UserExpeInfoAdapter(extinfo);// 初始化listView

            // The ternary covers the whole concatenation: a null department gives "", otherwise
            // the name plus "".
            department.setText(user.getDepartment() == null ? "" : user.getDepartment().getName() + "");
            name.setText(user.getFullname() + "");
            hospital.setText(user.getHospital() == null ? "" : user.getHospital().getName() + "");
            // Concatenating with "" turns a null into the text "null", so the comparison blanks
            // null values. A stored string that is literally "null" is blanked the same way. The
            // city part is only checked through the province.
            address_info.setText("null".equals(user.getHomelandProvince() + "") ? "" : user.getHomelandProvince() + "-" + user.getHomelandCity());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            cover.setText("null".equals(user.getSignature() + "") ? "" : user.getSignature() + "");
            email.setText("null".equals(user.getEmail() + "") ? "" : user.getEmail() + "");
            hospital.setText(user.getHospital() == null ? "" : user.getHospital().getName() + "");
            jobTitle.setText("null".equals(user.getJobTitle() + "") ? "" : user.getJobTitle() + "");
            nickname.setText("null".equals(user.getNickName() + "") ? "" : user.getNickName() + "");
            be_good_at.setText("null".equals(user.getSkills() + "") ? "" : user.getSkills() + "");

            UniversalImageLoadTool.disRoundedPlay(user.getUserIcon(), name_img, R.drawable.default_photo_twoa, mActivity);
            UniversalImageLoadTool.disPlay(user.getBackground(), PersonalData_imga, R.drawable.person_data_bg, mActivity);

            // Also rebuilds the hobby chips, so the add chip appears even when the user has no
            // hobbies.
            updateUserHobbies(user.getHobbies());

            // Compared as strings, so a gender matching neither constant leaves both radio buttons
            // as laid out.
            if (String.valueOf(user.getGender()).equals(Gender.MALE.toString())) {
                man.setChecked(true);
            } else if (String.valueOf(user.getGender()).equals(Gender.FEMALE.toString())) {
                woman.setChecked(true);
            }
            if (!"".equals(user.getBirthDay() + "")) {
                String datas = sdf.format(user.getBirthDay());
                birthday.setText(datas);
                // java.util.Date months are 0-based and years count from 1900. Example: a stored
                // 1985-07-04 gives getMonth 6 and getYear 85, so M=7, Y=1985, D=4, and getAstro(7,
                // 4) returns 巨蟹座.
                String xingzuosString = getAstro(user.getBirthDay().getMonth() + 1, user.getBirthDay().getDate());
                Y = user.getBirthDay().getYear() + 1900;
                M = user.getBirthDay().getMonth() + 1;
                D = user.getBirthDay().getDate();
                xingzuo.setText(xingzuosString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Publishes extinfo globally first; the back handler later uploads that same global. Each list
     * gets its own adapter keyed by a section name, and the expeInfoAdapter field ends up holding
     * the ResearchLists one.
     */
    private void UserExpeInfoAdapter(UserExtInfo extinfo) {

        GlobalConfig.userExtInfo = extinfo;
        expeInfoAdapter = new PersonalExpeInfoAdapter(mActivity, "Educations");

        graduate.setAdapter(expeInfoAdapter);
        expeInfoAdapter = new PersonalExpeInfoAdapter(mActivity, "Articles");
        wenzhangfabu.setAdapter(expeInfoAdapter);
        expeInfoAdapter = new PersonalExpeInfoAdapter(mActivity, "Experiences");

        experience.setAdapter(expeInfoAdapter);

        expeInfoAdapter = new PersonalExpeInfoAdapter(mActivity, "ResearchLists");
        research.setAdapter(expeInfoAdapter);

    }

    /**
     * 统计已填写（非空）的文本数量
     * @param home_Through
     */
    @SuppressLint("NewApi")
    private int getEmptyNum(List<TextView> home_Through){
            // Starts from the full count and subtracts one for each empty text. Example: three
            // fields with one blank gives 2, so despite the name the result is the number of
            // filled fields.
            int num=home_Through.size();
            for (int i=0;i<home_Through.size();i++){
                if(home_Through.get(i).getText().toString().isEmpty()){
                    num--;
                }
            }
        return num;
    }
    /**
     * xUtils binds all listed view ids to this one method, which then dispatches on the id.
     */
    @OnClick({R.id.home_dd, R.id.home_PersonalDatas_zhicheng, R.id.home_PersonalDatas_nicheng, R.id.home_PersonalDatas_qianming, R.id.wodedongtai, R.id.tiaozuan, R.id.PersonalDatas_imga, R.id.home_PersonalDatas_home, R.id.home_PersonalDatas_birthday, R.id.home_PersonalDatas_be_good_at, R.id.home_PersonalDatas_email, R.id.home_PersonalDatas_persona_note})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.wodedongtai://微米说动态
                // The uid comes from preferences under "USER_UID", with "" when it is absent, and
                // is passed to the album activity as is.
                String uid  = (String) SharedPreferencesUtil.getData(mActivity, "USER_UID", "");
                Intent in = new Intent(mActivity,PersonalPhotoAlbumActivity.class);
                in.putExtra("uid",uid);
                mActivity.startActivity(in);
                break;
            case R.id.home_dd://返回事件
                // If the presenter agrees, the screen closes at once with RESULT_OK. The upload
                // below starts either way.
                if (mActivity.getPresenter().onBackButtonClick()) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }
                AccountBusiness business = new AccountBusiness(mActivity);
                // Sends the global extended info. Only a non-empty "success" field in the reply
                // rebinds the lists and closes the screen; a reply without it, or an error, leaves
                // the screen open.
                business.updataExtInfoUser(GlobalConfig.userExtInfo, new IBusiness.BusinessCallBack<String>() {

                    @Override
                    public void onSuccess(String results) {
                        String info = "";
                        try {
                            JSONObject json = new JSONObject(results);
                            // getString throws when the key is missing; the catch leaves info as
                            // "", so nothing else happens.
                            info = json.getString("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (info != null && !"".equals(info)) {
                            UserExtInfo extInfo = JSON.parseObject(info, UserExtInfo.class);
                            UserExpeInfoAdapter(extInfo);// 初始化listView
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();

                        }
                    }

                    @Override
                    public void onMessage(String msg) {

                    }

                    @Override
                    public void onError(DirectorError exception) {

                    }
                });
                break;
            case R.id.PersonalDatas_imga:// 更换头像
                // The request code 4097 lets the activity recognise this result when it comes
                // back.
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_PHOTO_SELECT_SIGN_NAME", "AUTHENTICATION.jpg");
                bundle.putInt("BUNDLE_PHOTO_SELECT_WIDTH", 300);
                bundle.putInt("BUNDLE_PHOTO_SELECT_HEIGHT", 299);
                bundle.putInt("type", 1);
                Intent intent = new Intent(mActivity, PhotoOptionActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 4097);
                break;
            case R.id.home_PersonalDatas_zhicheng:
                ShowAttributeDialog2();
                break;
            case R.id.home_PersonalDatas_nicheng:// 昵称填写
                // Each text dialog opens prefilled with the current text, and its callback only
                // writes the new text back to the view. Nothing is sent until makePersonalDataForm
                // reads the views.
                SearchAlertDialog searchAlertDialog = new SearchAlertDialog(mActivity, "昵称", nickname.getText().toString(), new SearchAlertDialog.SearchCallback() {

                    @Override
                    public void search(String keyword) {
                        nickname.setText(keyword);
                    }
                });
                searchAlertDialog.show();

                break;
            case R.id.home_PersonalDatas_qianming:// 签名填写
                SearchAlertDialog searchAlertDialog2 = new SearchAlertDialog(mActivity, "个性签名", qianming.getText().toString(), new SearchAlertDialog.SearchCallback() {

                    @Override
                    public void search(String keyword) {
                        qianming.setText(keyword);
                    }
                });
                searchAlertDialog2.show();

                break;
            case R.id.home_PersonalDatas_birthday:// 出生日期
                // Passes the shared birthday parts, so the picker opens on the last loaded or
                // default date.
                ShowTimeDialog(Y, M, D);
                break;
            case R.id.home_PersonalDatas_home:// 选择家乡信息
                activity_address();
                break;
            case R.id.tiaozuan:
                mActivity.startActivityForResult(new Intent(mActivity, SelectLabelActivity.class), 0x1007);
                break;
            case R.id.home_PersonalDatas_be_good_at:// 特长
                SearchAlertDialog searchAlertDialog3 = new SearchAlertDialog(mActivity, "特长", be_good_at.getText().toString(), new SearchAlertDialog.SearchCallback() {

                    @Override
                    public void search(String keyword) {
                        be_good_at.setText(keyword);
                    }
                });
                searchAlertDialog3.show();

                break;
            case R.id.home_PersonalDatas_email:
                SearchAlertDialog searchAlertDialog4 = new SearchAlertDialog(mActivity, "Email", email.getText().toString(), new SearchAlertDialog.SearchCallback() {

                    @Override
                    public void search(String keyword) {
                        email.setText(keyword);
                    }
                });
                searchAlertDialog4.show();

                break;
            case R.id.home_PersonalDatas_persona_note:// 个人备注 区域
                final SearchAlertDialog searchAlertDialog5 = new SearchAlertDialog(mActivity, "个人介绍", cover.getText().toString(), new SearchAlertDialog.SearchCallback() {

                    @Override
                    public void search(String keyword) {
                        cover.setText(keyword);
                    }
                });
                searchAlertDialog5.show();

                break;
            default:
                break;
        }
    }

    /**
     * 关闭当前界面
     */
    public void ONback() {
        mActivity.finish();
    }

    /**
     * 选择时间的dialog
     */
    private void ShowTimeDialog(int Y, int M, int D) {
        // The listener month is 0-based. Example: year 1990, month 2, day 5 gives "1990-03-05",
        // and getAstro(3, 5) returns 双鱼座. The zero padding keeps the yyyy-MM-dd shape that
        // initDate also writes.
        datePickerDialog = new DatePickerDialog(mActivity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                String year = arg1 + "";
                String month;
                if (arg2 <= 8) {
                    month = "0" + (arg2 + 1);
                } else {
                    month = (arg2 + 1) + "";
                }
                String day;
                if (arg3 <= 9) {
                    day = "0" + arg3;
                } else {
                    day = arg3 + "";
                }
                birthday.setText(year + "-" + month + "-" + day);
                String xingzuosString = getAstro(Integer.parseInt(month), Integer.parseInt(day));
                xingzuo.setText(xingzuosString);

            }
        }, D == 0 ? 1990 : Y, D == 0 ? 0 : M - 1, D == 0 ? 1 : D);
        datePickerDialog.show();
    }

    /**
     * 选择省、市、区的dialog
     */
    private void activity_address() {
        // The dialog is shown first, then its existing window is resized and given the custom
        // layout: full width, height fitting the content, with the background dimmed.
        SelectMBdialog = new AlertDialog.Builder(mActivity).create();
        SelectMBdialog.show();
        Window window = SelectMBdialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.8f;
        window.setAttributes(p);
        window.setContentView(R.layout.dialog_address);
        // Clearing this flag lets the dialog window work with the input method.
        SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final CityPicker citypicker = (CityPicker) window.findViewById(R.id.citypicker);
        TextView tixing = (TextView) window.findViewById(R.id.tixing);
        TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
        TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
        tixing.setText("请选择您的家乡");
        cancel.setText("取消");
        sure.setText("确定");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectMBdialog.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker's text is shown as is; only the view changes, and
                // makePersonalDataForm reads it later as the address.
                String xiangxiAddress = citypicker.getCity_string();
                xiangxiAddress.split("-");
                address_info.setText(xiangxiAddress);
                SelectMBdialog.cancel();
            }
        });

    }

    /**
     * Meant to run after a new avatar has been written to AUTHENTICATION_IMAGE_PATH. It marks the
     * image as chosen and shows the file's bitmap.
     */
    public void updateAuthenticationImageView() {
        authenticationImageSelected = true;
        // AUTHENTICATION.jpg
        name_img.setImageBitmap(DLImageUtil.readBitMap(AUTHENTICATION_IMAGE_PATH));
    }

    /**
     * Splits the untrimmed text on commas and appends every piece to both lists without clearing
     * them. Example: "a,b" adds two chips, and a second call would add them again. Pieces keep
     * their spaces, so "a, b" yields " b".
     */
    public void updateUserHobbies(String info) {
        Hobbies = info != null ? info.trim() : "";
        if (info != null && !"".equals(info.trim())) {
            String[] inf = info.split(",");
            for (int i = 0; i < inf.length; i++) {
                mDataList.add(inf[i]);
            }
            for (int i = 0; i < inf.length; i++) {
                keywordsList.add(inf[i]);
            }
        }
        updateFlowView();
    }

    /**
     * PersonalDataForm
     */
    public PersonalDataForm makePersonalDataForm() {
        // Turns the current screen state into a form. Cover, address, nickname and birthday are
        // trimmed, while email, job title and skills are passed as shown.
        PersonalDataForm personalDataForm = new PersonalDataForm();

        personalDataForm.setCover(cover.getText().toString().trim());
        personalDataForm.setAddress(address_info.getText().toString().trim());
        personalDataForm.setNickname(nickname.getText().toString().trim());
        personalDataForm.setBirthDay(birthday.getText().toString().trim());
        personalDataForm.setEmail(email.getText().toString());

        /** 将keywordList中的个人爱好拼写字符串 **/
        String Hobbiesinfo = "";
        for (int i = 0; i < keywordsList.size(); i++) {
            // Each hobby is followed by a comma; the last comma is cut off below. Example:
            // ["a","b"] gives "a,b," and then "a,b".
            Hobbiesinfo = Hobbiesinfo + keywordsList.get(i).toString() + ",";
        }
        if (keywordsList.size() == 0) {
            // An empty hobby list is sent as "NONE" once the trailing comma is removed.
            Hobbiesinfo = "NONE" + ",";
        }

        if (man.isChecked()) {
            personalDataForm.setGender(Gender.MALE);
        }
        // Checked after the male button, so FEMALE wins if both are checked. If neither is
        // checked, no gender is set.
        if (woman.isChecked()) {
            personalDataForm.setGender(Gender.FEMALE);
        }
        personalDataForm.setJobTitle(jobTitle.getText().toString());
        if (!"".equals(Hobbiesinfo)) {
            personalDataForm.setHobbies(Hobbiesinfo.substring(0, Hobbiesinfo.length() - 1));
        }
        personalDataForm.setSkills(be_good_at.getText().toString());
        personalDataForm.setAuthenticationImageSelected(authenticationImageSelected);
        personalDataForm.setAuthenticationImagePath(AUTHENTICATION_IMAGE_PATH);
        // 设置背景图片路径
        personalDataForm.setAuthenticationImageSelected_bg(authenticationImageSelected_bg);
        personalDataForm.setAuthenticationImagePath_bg(AUTHENTICATION_IMAGE_PATH);
        return personalDataForm;
    }

    /**
     * Rebuilds the layout from keywordsList. removeAllViews also detaches fixedView, which is what
     * allows the same view to be added again last.
     */
    private void updateFlowView() {
        hobby.removeAllViews();
        for (final String str : keywordsList) {
            View v = getFlowItemView(mActivity, str, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops only the first equal entry, so of two identical
                    // chips one stays after a tap.
                    keywordsList.remove(str);
                    updateFlowView();
                }
            });
            hobby.addView(v);
        }
        hobby.addView(fixedView);
    }

    private View getFlowItemView(Context mContext, String text, View.OnClickListener mClickListener) {
        // Inflated without a parent; the whole item, not just its text, receives the click
        // listener.
        View view = View.inflate(mContext, R.layout.layout_flow_item, null);
        TextView textview = (TextView) view.findViewById(R.id.tv_keywords);
        view.setOnClickListener(mClickListener);
        textview.setText(text);
        return view;
    }

    /**
     * Maps a month from 1 to 12 and a day to a sign, using per-month cut-over days. Example: (1,
     * 19) gives 摩羯座 and (1, 20) gives 水瓶座. A month outside 1 to 12, or a day outside 1 to 31,
     * returns "". Days are not checked against the month's length, so (2, 30) gives 双鱼座.
     */
    private static String getAstro(int i_month, int i_day) {
        String retStr = "";
        switch (i_month) {
            case 1:
                if (i_day >= 20 && i_day <= 31) {
                    retStr = "水瓶座";
                }
                if (i_day >= 1 && i_day <= 19) {
                    retStr = "摩羯座";
                }
                break;
            case 2:
                if (i_day >= 1 && i_day <= 18) {
                    retStr = "水瓶座";
                }
                if (i_day >= 19 && i_day <= 31) {
                    retStr = "双鱼座";
                }
                break;
            case 3:
                if (i_day >= 1 && i_day <= 20) {
                    retStr = "双鱼座";
                }
                if (i_day >= 21 && i_day <= 31) {
                    retStr = "白羊座";
                }
                break;
            case 4:
                if (i_day >= 1 && i_day <= 19) {
                    retStr = "白羊座";
                }
                if (i_day >= 20 && i_day <= 31) {
                    retStr = "金牛座";
                }
                break;
            case 5:
                if (i_day >= 1 && i_day <= 20) {
                    retStr = "金牛座";
                }
                if (i_day >= 21 && i_day <= 31) {
                    retStr = "双子座";
                }
                break;
            case 6:
                if (i_day >= 1 && i_day <= 21) {
                    retStr = "双子座";
                }
                if (i_day >= 22 && i_day <= 31) {
                    retStr = "巨蟹座";
                }
                break;
            case 7:
                if (i_day >= 1 && i_day <= 22) {
                    retStr = "巨蟹座";
                }
                if (i_day >= 23 && i_day <= 31) {
                    retStr = "狮子座";
                }
                break;
            case 8:
                if (i_day >= 1 && i_day <= 22) {
                    retStr = "狮子座";
                }
                if (i_day >= 23 && i_day <= 31) {
                    retStr = "处女座";
                }
                break;
            case 9:
                if (i_day >= 1 && i_day <= 22) {
                    retStr = "处女座";
                }
                if (i_day >= 23 && i_day <= 31) {
                    retStr = "天秤座";
                }
                break;
            case 10:
                if (i_day >= 1 && i_day <= 23) {
                    retStr = "天秤座";
                }
                if (i_day >= 24 && i_day <= 31) {
                    retStr = "天蝎座";
                }
                break;
            case 11:
                if (i_day >= 1 && i_day <= 21) {
                    retStr = "天蝎座";
                }
                if (i_day >= 22 && i_day <= 31) {
                    retStr = "射手座";
                }
                break;
            case 12:
                if (i_day >= 1 && i_day <= 21) {
                    retStr = "射手座";
                }
                if (i_day >= 22 && i_day <= 31) {
                    retStr = "摩羯座";
                }
                break;
            default:
                break;
        }
        return retStr;
    }

    /**
     * 显示选择职称的对话框
     */
    private void ShowAttributeDialog2() {

        // A full-screen dialog listing the R.array.attribute entries. Picking an entry writes it
        // to jobTitle, and tapping the surrounding layout closes it.
        SelectMBdialog = new AlertDialog.Builder(mActivity).create();
        SelectMBdialog.show();
        Window window = SelectMBdialog.getWindow();

        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度设置为屏幕

        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕

        p.alpha = 1.0f; // 设置本身透明度

        p.dimAmount = 0.8f; // 设置黑暗度

        window.setAttributes(p); // 设置生效

        window.setContentView(R.layout.select_attribute_dialog);
        SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final CustomDisplayListView lv_attribute = (CustomDisplayListView) window.findViewById(R.id.lv_attribute);

        RelativeLayout RL = (RelativeLayout) window.findViewById(R.id.re_attribute_layout);

        final String[] attribute = mActivity.getResources().getStringArray(R.array.attribute);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.listview_attribute_item, attribute);

        lv_attribute.setAdapter(adapter);

        lv_attribute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int itemId, long arg3) {

                // Only positions 0 to 10 copy an entry into jobTitle; any other position just
                // closes the dialog.
                if (itemId < 0 || itemId > 10) {

                } else {

                    jobTitle.setText(attribute[itemId]);
                }
                SelectMBdialog.cancel();

            }
        });
        RL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SelectMBdialog.cancel();
            }
        });
    }

    /**
     * 生日、家乡控件获得焦点时弹出对应的选择框
     */
    private View.OnFocusChangeListener OFCL = new View.OnFocusChangeListener() {

        // Opens the same pickers as the click handler when the birthday or hometown view gains
        // focus; losing focus does nothing.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.home_PersonalDatas_birthday:// 选择生日
                        ShowTimeDialog(Y, M, D);
                        break;
                    case R.id.home_PersonalDatas_home:// 选择家乡信息
                        activity_address();
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
