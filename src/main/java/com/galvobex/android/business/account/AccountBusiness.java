/*
 * Wraps the app's account, contact, group, search and sign-in HTTP calls in asynchronous methods
 * that report back through a BusinessCallBack instead of returning values. Each method builds a
 * Volley request (multipart, JSON body, raw string or typed), adds it to the application's shared
 * request queue, and turns network or parse failures into BusinessError codes. Several methods
 * share state through SharedPreferences keys such as USER_UID, JOSNINFO and USER_PASSWORD: login
 * writes them, and later calls read USER_UID. Login runs in a fixed order: REST sign-in, then the
 * group fetch and the chat-server login, and the chat login loads contacts before it reports
 * success.
 */
package com.galvobex.android.business.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvobex.android.api.department.control.DepartmentReturn;
import com.galvobex.android.api.search.control.SearchResultReturn;
import com.galvobex.android.business.error.BusinessError;
import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.android.business.validation.FindPwdValidation;
import com.galvobex.android.business.validation.FormValidation;
import com.galvobex.android.business.validation.LoginValidation;
import com.galvobex.android.business.validation.RegisterValidation;
import com.galvobex.android.business.validation.common.ValidationReturn;
import com.galvobex.android.chat.dao.UserDao;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.network.http.JsonHttpRequest;
import com.galvobex.android.network.http.NormalHttpRequest;
import com.galvobex.android.network.http.StringHttpRequest;
import com.galvobex.android.network.http.multi.MultipartEntity;
import com.galvobex.android.network.http.multi.MultipartRequest;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.MD5;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.hospital.control.DeptListReturn;
import com.galvobex.mshexpress.service.api.hospital.control.HospitalListReturn;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponseReturn;
import com.galvobex.mshexpress.service.api.search.user.UserResponseReturn;
import com.galvobex.mshexpress.service.api.social.control.ApplyReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupParams;
import com.galvobex.mshexpress.service.api.social.control.GroupReturn;
import com.galvobex.mshexpress.service.api.social.control.InvitationReturn;
import com.galvobex.mshexpress.service.api.user.ChatUser;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.control.ContactParams;
import com.galvobex.mshexpress.service.api.user.control.ContactReturn;
import com.galvobex.mshexpress.service.api.user.control.EnrollReturn;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupMembersResultReturn;
import com.galvobex.mshexpress.service.api.user.control.PasswordChangeReturn;
import com.galvobex.mshexpress.service.api.user.control.SendInvitationParams;
import com.galvobex.mshexpress.service.api.user.control.SignInParams;
import com.galvobex.mshexpress.service.api.user.control.SignInReturn;
import com.galvobex.mshexpress.service.api.user.control.UpdataPersonalDataReturn;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.galvobex.mshexpress.service.api.user.control.UserEcshopBonusReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.galvobex.mshexpress.service.api.user.control.UserStatusReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupBasicInfoReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method returns void and answers only through its callback, usually later from a
 * network listener. The object keeps no per-request state except formValidation, so calls are
 * independent apart from what they read and write in SharedPreferences and in the application
 * singleton.
 */
public class AccountBusiness implements IBusiness<Object> {

    /**
     * Passed to every request and to every SharedPreferences read and write. The anonymous
     * listeners capture it, so it stays referenced while any request from this object is pending.
     */
    private Context mContext;
    /**
     * register, login and updatePassword each replace it with a new validator and read it once,
     * right away, through a local ValidationReturn. Its value between calls does not matter.
     */
    private FormValidation formValidation;
    /**
     * Jackson mapper shared by every method here. It serializes JSON request bodies and parses raw
     * string responses inside the listeners.
     */
    ObjectMapper mapper = new ObjectMapper();

    /**
     * Keeps only the context. Each request is built when its method is called, not here.
     */
    public AccountBusiness(Context context){
        this.mContext = context;
    }

    /**
     * Checks the registration form, then posts it as a multipart request with one authentication
     * picture. Only status 0 counts as success and stores the returned mobile number under
     * USER_MOBILE. Status 2000 is passed on with its own code and the already-registered message,
     * and every other status or network failure becomes 69633.
     */
    public void register(RegisterForm registerForm, final BusinessCallBack<EnrollReturn> callback) {
        formValidation = new RegisterValidation(registerForm);
        ValidationReturn valdationReturn = formValidation.verify();
        // 590080 is the only return code that lets the request go out. Any other code skips the
        // network and goes straight to the callback with the validator's code and message (the
        // else branch below).
        if (valdationReturn.getReturnCode() == 590080) {
            // The listener gets the raw body as a String, so it parses EnrollReturn itself with
            // the shared mapper and does not receive a typed object.
            MultipartRequest multipartRequest = new MultipartRequest(mContext,
                    Request.Method.POST,
                    "https://app.clinic-hub.example/user/enroll",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                EnrollReturn enrollReturn = mapper.readValue(response, EnrollReturn.class);
                                // Example: a body with status 0 saves the success block's mobile
                                // number and then calls onSuccess. The preference is written
                                // before the callback, so code in onSuccess can already read
                                // USER_MOBILE.
                                if(enrollReturn.getStatus()==0){
                                    SharedPreferencesUtil.saveData(mContext, "USER_MOBILE", enrollReturn.getSuccess().getMobileNumber());
                                    callback.onSuccess(enrollReturn);
                                }else if(enrollReturn.getStatus()==2000){
                                    callback.onError(new BusinessError(2000,"注册失败，该手机号已被注册"));
                                }else{
                                    callback.onError(new BusinessError(69633, "注册失败"));
                                }
                            }catch (JsonParseException error) {
                                error.printStackTrace();
                                callback.onError(new BusinessError(-1, error.getMessage()));
                            }catch (JsonMappingException error) {
                                error.printStackTrace();
                                callback.onError(new BusinessError(-1, error.getMessage()));
                            }catch (IOException error) {
                                error.printStackTrace();
                                callback.onError(new BusinessError(-1, error.getMessage()));
                            } }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                                // Every transport-level failure gets the same code and message as
                                // a rejected status, so the caller cannot tell a network error
                                // from a refusal by the server.
                                callback.onError(new BusinessError(69633, "注册失败"));
                        }
                    });
            // 添加字符串参数
            MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
            //注册--获取电话，密码信息
            multipartEntity.addStringPart("mobile", registerForm.getUserName());
            // The form's password goes into passwordToken exactly as the form returns it. No MD5
            // wrapping happens in this method, unlike login and updatePassword.
            multipartEntity.addStringPart("passwordToken", registerForm.getPassword());
            //完善个人信息
            multipartEntity.addStringPart("fullName", registerForm.getFullName());
            multipartEntity.addStringPart("hospName", registerForm.getHospitalName());
            multipartEntity.addStringPart("deptName", registerForm.getGroupName());
            multipartEntity.addStringPart("deptGroupId", registerForm.getGroupid());
            multipartEntity.addStringPart("hospId", registerForm.getHospId());
            multipartEntity.addStringPart("jobTitle",registerForm.getJobTitle());
            // The authentication image path must not be null, because new File(null) throws a
            // NullPointerException and this method has no try block around it.
            multipartEntity.addFilePart("pictures[0]", new File(registerForm.getAuthenticationImagePath()));
            // Added to the queue last, after every string and file part is on the entity.
            GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
        } else {
            callback.onError(new BusinessError(valdationReturn.getReturnCode(), valdationReturn.getMessage()));
        }
    }

    /**
     * Sends the profile edits as a multipart POST. Each field is included only under the
     * conditions checked below, and the server's returned user block replaces JOSNINFO, the same
     * key login fills. Failures inside the builder are caught and printed, and the callback is not
     * called for them.
     */
    public void updatePersonalData(PersonalDataForm personalDataForm, final BusinessCallBack<UpdataPersonalDataReturn> callback) {
        MultipartRequest multipartRequest = new MultipartRequest(mContext,
                Request.Method.POST,
                "https://app.clinic-hub.example/user/editUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Logs the whole response body at info level before parsing.
                            Log.i("CC", "Until you---" + response);
                            UpdataPersonalDataReturn uDataReturn = mapper.readValue(response, UpdataPersonalDataReturn.class);
                            // Saves the parsed success block re-serialized to JSON, not the raw
                            // response. Readers of JOSNINFO therefore see the same shape that
                            // login stores.
                            SharedPreferencesUtil.saveData(mContext, "JOSNINFO", mapper.writeValueAsString(uDataReturn.getSuccess()));
                            callback.onSuccess(uDataReturn);
                        } catch (com.fasterxml.jackson.core.JsonParseException e) {
                            e.printStackTrace();
                            callback.onError(new BusinessError(-1, e.getMessage()));
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                            callback.onError(new BusinessError(-1, e.getMessage()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(new BusinessError(-1, e.getMessage()));
                        } }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures use code 6 with a generic failure message. Parse
                        // failures use -1.
                        callback.onError(new BusinessError(6, "失败"));
                    }
                });
        // 添加字符串参数
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        // Empty string is the default when no user has signed in. The check below then leaves out
        // the uid part.
        String uid =(String) SharedPreferencesUtil.getData(mContext,"USER_UID","");

        try {

            //这个 通过UID来修改
            if(!"".equals(uid)){
                // The uid part is sent only for a signed-in user. Email, signature and skills
                // after it are always added, even when empty.
                multipartEntity.addStringPart("uid", uid);}
            //电子邮箱
            multipartEntity.addStringPart("email", personalDataForm.getEmail());
            //个性签名
            multipartEntity.addStringPart("signature", personalDataForm.getCover());
            //个人能力
            multipartEntity.addStringPart("skills", personalDataForm.getSkills());
            //生日
            if(!"".equals(personalDataForm.getBirthDay().toString().trim())){
                // Birth date, nickname and job title are skipped when blank after trimming.
                // Calling toString() on a null getter result throws inside this try, so the outer
                // catch ends the method before the request is queued.
                multipartEntity.addStringPart("birth_date", personalDataForm.getBirthDay());}
            //呢称
            if(!"".equals(personalDataForm.getNickname().toString().trim())){
                multipartEntity.addStringPart("nickname", personalDataForm.getNickname());}
            //爱好-----
            if(!"".equals(personalDataForm.getHobbies().toString().trim())){
                // Blank hobbies are left out. The literal NONE is sent as a single space, so a
                // cleared hobby list still reaches the server as a field.
                if("NONE".equals(personalDataForm.getHobbies().toString().trim())){
                    multipartEntity.addStringPart("hobbies", " ");
                }else{
                    // Any other non-blank hobby text is sent untrimmed, exactly as the form
                    // returns it.
                    multipartEntity.addStringPart("hobbies",personalDataForm.getHobbies());}}
            //职业名称 ------
            if(!"".equals(personalDataForm.getJobTitle().toString().trim())){
                multipartEntity.addStringPart("jobTitle", personalDataForm.getJobTitle());}
            //性别
            if(personalDataForm.getGender()!=null){
                // Gender is optional and is sent through toString() only when non-null.
                multipartEntity.addStringPart("gender", personalDataForm.getGender().toString());}
            //头像
            if(!"".equals(personalDataForm.getAuthenticationImagePath().toString().trim())&&personalDataForm.isAuthenticationImageSelected()){
                // The avatar goes up as a pictures file together with background=photo. It needs a
                // non-blank path and the selected flag, so an old path left in the form without a
                // new selection sends nothing.
                multipartEntity.addStringPart("background","photo");
                multipartEntity.addFilePart("pictures",  new File(personalDataForm.getAuthenticationImagePath()));}
            //背景
            if(!"".equals(personalDataForm.getAuthenticationImagePath_bg().toString().trim())&&personalDataForm.isAuthenticationImageSelected_bg()){
                // The background image uses the same two part names with background=bg. If both
                // images are selected, the entity carries two background parts and two pictures
                // parts.
                multipartEntity.addStringPart("background","bg");
                multipartEntity.addFilePart("pictures",  new File(personalDataForm.getAuthenticationImagePath_bg()));}
            //家乡（选）
            try{
                // The hometown is expected as province-city. A blank value or a bare dash is
                // skipped entirely.
                if(!"".equals(personalDataForm.getAddress().toString().trim())&&!"-".equals(personalDataForm.getAddress().toString().trim())){
                    // Example: an address of 广东-深圳 splits into addr[0]=广东 and addr[1]=深圳. A value
                    // with no dash gives a one-element array, so addr[1] throws after the province
                    // part has been added, and the inner catch keeps the rest of the build going.
                    String addr[] = personalDataForm.getAddress().toString().trim().split("-");
                    //家乡省份
                    multipartEntity.addStringPart("homelandProvince", addr[0]);
                    //家乡的城市
                    if("县".equals(addr[1])||"市辖区".equals(addr[1])){
                        // When the second segment is 县 or 市辖区, homelandCity is sent as an empty
                        // string instead of that segment.
                        multipartEntity.addStringPart("homelandCity", "");
                    }else{
                        multipartEntity.addStringPart("homelandCity", addr[1]);
                    }

                }
            }catch (Exception e){e.printStackTrace();}

            //修改个人资料
            Log.i("CC","修改个人资料");

            // Reached only if none of the steps above threw outside the address block's own catch.
            GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
        } catch (Exception e) {
            // Only printed: the callback is never told, so the caller gets neither onSuccess nor
            // onError.
            e.printStackTrace();
        }
    }

    /**
     * Looks up basic user info by chat user name with a GET, and records each result in the
     * application's nick table before passing the typed response on. Hxid is put into the query
     * string as it is, without URL encoding.
     */
    public void UserInfoFindByHXid(String Hxid, final BusinessCallBack<UserContactReturn> callback) {
        try {

            // NormalHttpRequest does the parsing into UserContactReturn. The listener receives a
            // typed object, so no Jackson exceptions are handled here.
            NormalHttpRequest request = new NormalHttpRequest<UserContactReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/getBasicUserInfo?cu=%s",
                            Hxid),
                    UserContactReturn.class,
                    null,
                    new Response.Listener<UserContactReturn>() {
                        @Override
                        public void onResponse(UserContactReturn response) {

                            // Each contact is stored under its chat user name, so a later contact
                            // with the same name replaces the earlier entry.
                            for (UserContact userContact:response.getSuccess()) {
                                // user stays null when the contact has no chat user name, and
                                // putNick below is then called with a null key and a null value.
                                User user=null;
                                String nickName =userContact.getChatUser();
                               if(nickName != null){
                                   user = new User();
                                   ChatUser chatUser=new ChatUser();
                                   chatUser.setUserName(userContact.getChatUser());
                                   user.setChatUser(chatUser);
                                   user.setId(userContact.getUid());
                                   user.setFullname(userContact.getFullName());
                                   user.setNickName(userContact.getNickName());
                                   user.setUserIcon(userContact.getUserIcon());

                               }
                                // Runs for every contact, whether or not a User was built.
                                GalvoBexApplication.putNick(userContact.getChatUser(),user);
                            }
                            // The caller gets the untouched server response, not the User objects
                            // built above.
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Network failure is printed and reported as code 6.
                            callback.onError(new BusinessError(6,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Does the same nick-table fill as UserInfoFindByHXid, but sends the names as a multipart POST
     * part named chatusers. The response comes back as a raw string and is parsed here.
     */
    public void UserInfoFindByHXidPost(String Hxid, final BusinessCallBack<UserContactReturn> callback) {
        try {
            MultipartRequest multipartRequest= new MultipartRequest(
                    mContext,
                    Request.Method.POST,
                    "https://app.clinic-hub.example/user/getuserinfos",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Logs the raw body before parsing.
                                Log.i("TAG","==="+response);
                                // Parse failures fall into the three catches below with code -1.
                                // The nick table is left as it was, because the loop has not
                                // started yet.
                                UserContactReturn uDataReturn = mapper.readValue(response, UserContactReturn.class);
                                // Same mapping as in UserInfoFindByHXid: a User is built only for
                                // contacts whose chat user name is non-null.
                                for (UserContact userContact:uDataReturn.getSuccess()) {
                                    User user=null;
                                    String nickName =userContact.getChatUser();
                                    if(nickName != null){
                                        user = new User();
                                        ChatUser chatUser=new ChatUser();
                                        chatUser.setUserName(userContact.getChatUser());
                                        user.setChatUser(chatUser);
                                        user.setId(userContact.getUid());
                                        user.setFullname(userContact.getFullName());
                                        user.setNickName(userContact.getNickName());
                                        user.setUserIcon(userContact.getUserIcon());

                                    }
                                    // A contact without a chat user name is stored as a null key
                                    // with a null value, as in the GET version.
                                    GalvoBexApplication.putNick(userContact.getChatUser(),user);
                                }
                                callback.onSuccess(uDataReturn);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                                callback.onError(new BusinessError(-1, e.getMessage()));
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                                callback.onError(new BusinessError(-1, e.getMessage()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                callback.onError(new BusinessError(-1, e.getMessage()));
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(6,
                                    "失败"));
                        }
                    });
            MultipartEntity httpEntity = multipartRequest.getMultiPartEntity();
            // Hxid is sent as given. Whatever separator the caller uses between several names
            // reaches the server unchanged.
            httpEntity.addStringPart("chatusers",Hxid);
            GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Posts a picture album entry. The text, type, location and images are attached under the
     * conditions below, and the server's raw response is passed on as a String. Images are first
     * compressed on four worker threads, and this method blocks its calling thread until they all
     * finish, so it takes as long as the slowest compression.
     */
    public void ReleaseImageInfo(final ReleaseImageForm releaseImageForm,final BusinessCallBack<String> callback){
        MultipartRequest multipartRequest = new MultipartRequest(mContext,
                Request.Method.POST,
                "https://app.clinic-hub.example/user/uploadUserPhoto",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(new BusinessError(6, "发布失败"));
                    }
                });
        // 添加字符串参数
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        // The author id comes from the uid stored at login. It is omitted when no user has signed
        // in.
        String uid =(String) SharedPreferencesUtil.getData(mContext,"USER_UID","");

        try {

            //这个 通过UID来修改
            if(!"".equals(uid)){
                // Sent as created_by instead of uid, unlike updatePersonalData.
                multipartEntity.addStringPart("created_by", uid);}
            //想说的话
            if(!"".equals(releaseImageForm.getTemper())){
                // The content part is skipped only for an empty string. A null temper is not equal
                // to the empty string, so it reaches addStringPart.
                multipartEntity.addStringPart("content", releaseImageForm.getTemper());}
            //圈子类型，KESHI 为科室圈
            multipartEntity.addStringPart("album_type", releaseImageForm.getAlbum_type());
            // A KESHI album also sends the group id. Other album types send only album_type.
            if(releaseImageForm.getAlbum_type().toString().equals("KESHI")){
                multipartEntity.addStringPart("keshi_group_id", releaseImageForm.getGroupid());}

            // Latitude and longitude are each skipped when they are exactly 0.0 after trimming, so
            // a coordinate written as 0 or 0.00 is still sent.
            if(!"0.0".equals(releaseImageForm.getLatitude().trim())){
                multipartEntity.addStringPart("location_latitude", releaseImageForm.getLatitude());}
            // Checked on its own, so one coordinate can be sent without the other.
            if(!"0.0".equals(releaseImageForm.getLongitude().trim())){
                multipartEntity.addStringPart("location_longitude", releaseImageForm.getLongitude());}
            // Location text is skipped when blank.
            if(!"".equals(releaseImageForm.getLocation().toString().trim())){
                multipartEntity.addStringPart("location", releaseImageForm.getLocation());}

            // With no image paths, no pictures part is added and the request carries only the text
            // fields.
            if(releaseImageForm.getImagePath().size()!=0){
                // Capacity is set to the number of paths. The list is filled in input order after
                // compression.
                List<File> files=new ArrayList<File>(releaseImageForm.getImagePath().size());
                // The tasks finish in any order, so each compressed file is stored under the index
                // of its source path. The map is concurrent because four threads write to it at
                // once.
                final ConcurrentHashMap<Integer,File> filesMap=new ConcurrentHashMap<Integer,File>();
                // A new pool of four threads is made for every call. shutdown below lets its
                // threads end after the last task.
                ExecutorService exe= Executors.newFixedThreadPool(4);
                for(int i=0;i<releaseImageForm.getImagePath().size();i++){
                    final int index=i;
                    // Each task captures its own index copy, because the loop variable i cannot be
                    // used inside the anonymous Runnable.
                    exe.execute(new Runnable() {
                        @Override
                        public void run() {
                            long t1 = System.currentTimeMillis();
                            // Compresses the path at this index with the fixed arguments 600 and
                            // true, and wraps the returned path in a File. If a task throws, its
                            // index never reaches the map and that picture is left out of the
                            // upload.
                            filesMap.put(index,new File(NativeUtil.compressBitmap(mContext, releaseImageForm.getImagePath().get(index).toString(), 600,index, true)));
                            long t2 = System.currentTimeMillis();
                            Log.e("com time-" + index + ": ", t2 - t1 + "");
                        }
                    });
                }
                // shutdown accepts no new tasks but lets the queued ones run. isTerminated below
                // becomes true only after every task has ended.
                exe.shutdown();
                // Polls every 100 ms until the pool terminates. Example: three images that take
                // 250, 400 and 900 ms on parallel threads keep the caller here for roughly 900 ms.
                while (true) {
                    if (exe.isTerminated()) {
                        break;
                    }
                    // An InterruptedException from sleep jumps to the outer catch, and the method
                    // then queues the request without any pictures part.
                    Thread.sleep(100);
                }
                // Sent through onMessage once compression is done and before the request is
                // queued.
                callback.onMessage("正在发布.....");

                // 按下标排序，保持图片原有顺序
                List<Map.Entry<Integer,File>> infoIds =
                        new ArrayList<Map.Entry<Integer,File>>(filesMap.entrySet());
                // The entries were already copied into infoIds, so clearing the map does not
                // affect the list.
                filesMap.clear();
                // Sorts by index from high to low. The loop below walks the list backward to get
                // the original order back.
                Collections.sort(infoIds, new Comparator<Map.Entry<Integer, File>>() {
                    public int compare(Map.Entry<Integer, File> o1,
                                       Map.Entry<Integer, File> o2) {
                        // Subtracting keys is safe here because the keys are small non-negative
                        // list indexes, far from int overflow.
                        return o2.getKey()-o1.getKey();
                    }
                });
                // Example: keys 0, 1, 2 sort to 2, 1, 0, and reading from i=2 down to 0 adds the
                // files for 0, 1, 2, which is the order of the source paths.
                for(int i=infoIds.size()-1;i>=0;i--){
                    files.add(infoIds.get(i).getValue());
                }
                // Done with the entries. The File objects live on in files.
                infoIds.clear();
                //添加文件list
                multipartEntity.addFilePartList("pictures", files);
            }

        } catch (Exception e) {
            // Only printed. Parts added before the failure stay on the entity, and the request is
            // still queued below.
            e.printStackTrace();
        }


        // Queued after the try, so it is sent even when building the parts failed partway.
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * 对接后台的拓展属性保存用户信息接口
     */
    public void updataExtInfoUser(UserExtInfo params, final BusinessCallBack<String> callback) {
        try{
            // The UserExtInfo object is serialized by the shared mapper as the JSON body. A
            // serialization failure goes to the outer catch and is reported as 69638.
            JsonHttpRequest request =  new JsonHttpRequest(mContext, Request.Method.POST,
                    "https://app.clinic-hub.example/user/modifyUserExtInfo",
                    mapper.writeValueAsString(params).toString(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            String status = null;
                            try {
                                // Reads the top-level status as a string. Only "0" counts as
                                // success, and the raw body is passed on.
                                status = new JSONObject(response).getString("status");
                                // Any other status, a missing status field, or a body that is not
                                // JSON all end as 69638 with the generic failure message.
                                if ("0".equals(status)) {
                                    callback.onSuccess(response);
                                } else {
                                    callback.onError(new BusinessError(69638,
                                            "操作失败"));
                                }

                            } catch (JSONException e) {
                                // A JSONException means the body was not an object with a status
                                // field. It is treated like a rejected status.
                                e.printStackTrace();
                                callback.onError(new BusinessError(69638,
                                        "操作失败"));
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  "+error.getMessage()+"  * "+error.toString());
                            callback.onError(new BusinessError(69638,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures before the request is queued, mainly serialization of params.
            callback.onError(new BusinessError(69638,
                    "操作失败"));

        }

    }

    /**
     * Looks up users by mobile number with a GET, and succeeds only when status is 0 and at least
     * one user comes back. The mobile number goes into the query unencoded.
     */
    public void findUserByMobile(String mobile, final BusinessCallBack<UserListReturn> callback) {
        try {

            NormalHttpRequest request = new NormalHttpRequest<UserListReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/findUser?mobile=%s",
                            mobile),
                    UserListReturn.class,
                    null,
                    new Response.Listener<UserListReturn>() {
                        @Override
                        public void onResponse(UserListReturn response) {
                            // Status 0 with an empty list is treated as not found, not as success.
                            // The caller's onSuccess therefore always receives a non-empty list.
                            if(response.getStatus()==0){
                                // Example: status 0 with zero users gives error 69637. Status 0
                                // with one user gives onSuccess with the full response.
                                if(response.getSuccess().size()==0){
                                    callback.onError(new BusinessError(69637,
                                            "该用户不存在"));
                                }else{
                                    callback.onSuccess(response);
                                }
                            }else{
                                callback.onError(new BusinessError(69637,
                                        "该用户不存在"));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  "+ error.getMessage()+"  * "+error.toString());
                            // Network failures use the same 69637 code and message as a missing
                            // user, so callers cannot tell them apart.
                            callback.onError(new BusinessError(69637,
                                    "该用户不存在"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building or queuing the request throws. It is also reported as not
            // found.
            callback.onError(new BusinessError(69637,
                    "该用户不存在"));
        }
    }

    /**
     * Does the same lookup and the same non-empty success rule as findUserByMobile, keyed by uid.
     */
    public void findUserByUid(String uid, final BusinessCallBack<UserListReturn> callback) {
        try {
            NormalHttpRequest request = new NormalHttpRequest<UserListReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/findUserUid?uid=%s",
                            uid),
                    UserListReturn.class,
                    null,
                    new Response.Listener<UserListReturn>() {
                        @Override
                        public void onResponse(UserListReturn response) {
                            if(response.getStatus()==0){
                                if(response.getSuccess().size()==0){
                                    callback.onError(new BusinessError(69637,
                                            "该用户不存在"));
                                }else{
                                    callback.onSuccess(response);
                                }
                            }else{
                                callback.onError(new BusinessError(69637,
                                        "该用户不存在"));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  "+error.getMessage()+"  * "+error.toString());
                            callback.onError(new BusinessError(69637,
                                    "该用户不存在"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69637,
                    "该用户不存在"));
        }
    }


    /**
     * Sends an admin request for a group with a GET. Only applyContent is URL-encoded. uid is
     * formatted with %s, and group is put in as it is. Any returned ApplyReturn is passed on
     * without a status check.
     */
    public  void applyAdmin(long uid,String group, String applyContent, final  BusinessCallBack<ApplyReturn> callback){

        try {
            // URLEncoder.encode is called while the arguments are prepared. Its checked exception,
            // and anything else thrown before the request is queued, lands in the catch below as
            // 69638.
            NormalHttpRequest request = new NormalHttpRequest<ApplyReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/applyAdmin?uid=%s&groupId=%s&applyContent=%s",
                            uid,
                            group,
                            URLEncoder.encode(applyContent, "utf-8")),
                    ApplyReturn.class,
                    null,
                    new Response.Listener<ApplyReturn>() {
                        @Override
                        public void onResponse(ApplyReturn response) {
                                callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69638,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));
        }
    }

    //Start making friend
    public void addContacts(ContactParams params, final BusinessCallBack<String> callback) {
        try
        {
            // Posts the ContactParams as JSON. The body is parsed into ContactReturn only to
            // confirm that it is valid JSON. The raw string goes to onSuccess whatever status it
            // holds, and the caller is left to judge the outcome.
            JsonHttpRequest request = new JsonHttpRequest(mContext, Request.Method.POST,  "https://app.clinic-hub.example/user/addContacts",mapper.writeValueAsString(params),new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // cr is not read after parsing, so a failed add with a well-formed body
                        // still reaches onSuccess.
                        ContactReturn cr = mapper.readValue(response, ContactReturn.class);
                        //失败不在这里处理
                        callback.onSuccess(response);
                    } catch (com.fasterxml.jackson.core.JsonParseException e) {
                        e.printStackTrace();
                        callback.onError(new BusinessError(-1, e.getMessage()));
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        callback.onError(new BusinessError(-1, e.getMessage()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(new BusinessError(-1, e.getMessage()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error 加联系人 "+error.getMessage()+"  * "+error.toString());
                    // Network errors are logged with the exception text and reported as 69638.
                    callback.onError(new BusinessError(69638,
                            "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e){
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));

        }
    }

    /**
     * Posts the ContactParams as JSON to remove a contact. Unlike addContacts, it checks the
     * parsed status.
     */
    public void deleteContact(ContactParams params, final BusinessCallBack<String> callback) {
        try
        {
            JsonHttpRequest request = new JsonHttpRequest(mContext, Request.Method.POST,  "https://app.clinic-hub.example/user/deleteContact" ,mapper.writeValueAsString(params),new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        ContactReturn addContactReturn = mapper.readValue(response, ContactReturn.class);
                           // Status 0 passes the raw body to onSuccess. Any other status becomes
                           // 69638.
                           if (addContactReturn.getStatus() == 0) {
                                   callback.onSuccess(response);
                           } else {
                                   callback.onError(new BusinessError(69638,
                                           "操作失败"));
                               }

                   } catch (com.fasterxml.jackson.core.JsonParseException e) {
                        e.printStackTrace();
                        callback.onError(new BusinessError(-1, e.getMessage()));
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        callback.onError(new BusinessError(-1, e.getMessage()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(new BusinessError(-1, e.getMessage()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  "+error.getMessage()+"  * "+error.toString());
                    callback.onError(new BusinessError(69638,
                            "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e){
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                   "操作失败"));

        }
    }

    /**
     * Fetches the contact list of the given type as a raw JSON string. loginToChatSystem calls it
     * with type FRIEND and isFav 0, then parses the result into UserContactReturn.
     */
    public void getContacts(String uid, String contactType, int isFav, final BusinessCallBack<String> callback) {
        try
        {
            // isFav is formatted with %d, so it must be an int. uid and contactType go in
            // unencoded.
            StringHttpRequest request = new StringHttpRequest(mContext, Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/getContacts?uid=%s&type=%s&isFav=%d",
                            uid,
                            contactType,
                            isFav),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // No status check here: any body the server returns with a success
                            // HTTP status is passed on.
                            callback.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        Log.i("TAG", "error  "+error.getMessage()+"   * "+error.toString());
                        callback.onError(new BusinessError(69639,
                                "获取失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e){
            e.printStackTrace();
            callback.onError(new BusinessError(69639,
                    "获取失败"));

        }
    }


    /**
     * Fetches the extended profile for a uid and passes the typed result on without a status
     * check. There is no try block, so an exception while building the request reaches the caller
     * directly.
     */
    public  void ExtInfoByUid(String Uid, final BusinessCallBack<ExtInfoReturn> callback){
        NormalHttpRequest request = new NormalHttpRequest<ExtInfoReturn>(
                mContext,
                Request.Method.GET,
                String.format("https://app.clinic-hub.example/user/extInfo?uid=%s",
                        Uid),
                ExtInfoReturn.class,
                null,
                new Response.Listener<ExtInfoReturn>() {
                    @Override
                    public void onResponse(ExtInfoReturn response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(new BusinessError(1,
                                "获取拓展信息失败"));
                    }
                });
        // Failures use code 1 with the could-not-fetch-extended-info message.
        GalvoBexApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Does the same lookup and non-empty success rule as findUserByMobile, keyed by the chat user
     * id.
     */
    public void findUserByChatUid(String chatUid, final BusinessCallBack<UserListReturn> callback) {
        try {
            NormalHttpRequest request = new NormalHttpRequest<UserListReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/findUserByChatUid?chatUid=%s",
                            chatUid),
                    UserListReturn.class,
                    null,
                    new Response.Listener<UserListReturn>() {
                        @Override
                        public void onResponse(UserListReturn response) {
                            if(response.getStatus()==0){
                                if(response.getSuccess().size()==0){
                                    callback.onError(new BusinessError(69637,
                                            "该用户不存在"));
                                }else{
                                    callback.onSuccess(response);
                                }
                            }else{
                                callback.onError(new BusinessError(69637,
                                        "该用户不存在"));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  "+error.getMessage()+"  * "+error.toString());
                            callback.onError(new BusinessError(69637,
                                    "该用户不存在"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69637,
                    "该用户不存在"));
        }
    }

    /**
     * Delegates sign-out to the application's logout, which takes an EMCallBack, and passes the
     * outcome on. onProgress is ignored.
     */
    public void logout(final BusinessCallBack<String> callback) {
        GalvoBexApplication.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The caller's onSuccess runs before ISREGISTER is set and the stored password is
                // cleared. Code in onSuccess that reads USER_PASSWORD still sees the old value.
                callback.onSuccess("退出登录成功");
                // Sets the global ISREGISTER flag to true when logout succeeds.
                GlobalConfig.ISREGISTER=true;
                // Only the password is cleared. USER_UID, JOSNINFO and the other login keys stay
                // in preferences.
                SharedPreferencesUtil.saveData(mContext,"USER_PASSWORD","");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // Any chat-side logout error is reported as 69636, and the server's code and
                // message are dropped.
                callback.onError(new BusinessError(69636,
                        "退出登录失败"));
            }
        });
    }

    /**
     * Signs in against the REST API first. On status 0 it saves the user's details to preferences,
     * starts getMber, and then starts the chat-server login. Success is reported only by
     * loginToChatSystem, with the SignInReturn, after contacts load. Failures at any stage reach
     * the same callback as BusinessError codes.
     */
    public void login(final LoginForm loginForm, final BusinessCallBack<Object> callback) {
        Log.i("TAG","登陆访问网络中。。。");
        // Validation runs first. A form that does not return 590080 never touches the network (see
        // the else at the end).
        formValidation = new LoginValidation(loginForm);
        ValidationReturn valdationReturn = formValidation.verify();
        if (valdationReturn.getReturnCode() == 590080) {
            try {
                //restful api账号密码登陆：
                SignInParams params = new SignInParams();
                // The user name is sent as signName as given.
                params.setSignName(loginForm.getUserName());
                //密码做md5加密
                params.setPasswordToken(MD5.getMD5(String.format("=%s=",loginForm.getPassword())));
                // The server gets the credentials as a map of request parameters instead of a JSON
                // body. The SignInParams object only serves as a holder for the two values.
                final Map<String, String> map = new HashMap<>();
                map.put("signName",params.getSignName());
                map.put("passwordToken",params.getPasswordToken());

                // Typed request: NormalHttpRequest parses the body into SignInReturn before the
                // listener runs.
                NormalHttpRequest<SignInReturn> request = new NormalHttpRequest<SignInReturn>(
                        mContext,
                        Request.Method.POST,
                        "https://app.clinic-hub.example/user/signin",
                        SignInReturn.class,
                        map,
                        new Response.Listener<SignInReturn>() {
                            @Override
                            public void onResponse(SignInReturn signInReturn) {
                                // The success block is serialized before the status check, so a
                                // failure here ends the login even when the status is 0.
                                String jsonInfo = "";
                                try {
                                    jsonInfo = mapper.writeValueAsString(signInReturn.getSuccess());
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                    callback.onError(new BusinessError(69634,
                                            "登录失败"));
                                    // Returns so that no preferences are written after the error
                                    // has been reported.
                                    return;
                                }
                                // Only status 0 writes the session keys. Any other status reports
                                // the message from the server's error block with code -1.
                                if (signInReturn.getStatus()==0){
                                    // JOSNINFO holds the user block as JSON. updatePersonalData
                                    // later overwrites it with the edited profile.
                                    SharedPreferencesUtil.saveData(mContext, "JOSNINFO", jsonInfo);
                                    // The numeric id is stored as a string. Methods such as
                                    // ReleaseImageInfo, the blacklist calls and loginToChatSystem
                                    // read it back from USER_UID.
                                    SharedPreferencesUtil.saveData(mContext,"USER_UID",signInReturn.getSuccess().getId()+"");
                                    SharedPreferencesUtil.saveData(mContext, "USER_MOBILE", signInReturn.getSuccess().getMobileNumber());
                                    //保存密码
                                    SharedPreferencesUtil.saveData(mContext, "USER_PASSWORD", loginForm.getPassword());
                                    //添加头像
                                    if(signInReturn.getSuccess().getUserIcon() != null){
                                        // The icon is written only when the server sends one, so a
                                        // value from an earlier login stays when the new response
                                        // has none.
                                        SharedPreferencesUtil.saveData(mContext,"USER_ICON",signInReturn.getSuccess().getUserIcon());
                                    }
                                    //这里保存的是RestfulApi的 环信的username
                                    SharedPreferencesUtil.saveData(mContext,"USER_CHATUSER_USERNAME",signInReturn.getSuccess().getChatUser().getUserName());
                                    // The chat credentials are stored next to the REST ones.
                                    // loginToChatSystem gets them from signInReturn directly, not
                                    // from these keys.
                                    SharedPreferencesUtil.saveData(mContext,"USER_CHATUSER_USERPWD",signInReturn.getSuccess().getChatUser().getPassword());
                                    //获取群组列表 (the login finishes through loginToChatSystem)
                                    getMber(new BusinessCallBack<Object>() {
                                        // Progress messages from the group fetch are forwarded to
                                        // the login caller.
                                        public void onMessage(String msg) {
                                            callback.onMessage(msg);
                                        }

                                        // Left empty on purpose in flow: success of the group
                                        // fetch does not end the login. Only loginToChatSystem
                                        // calls the caller's onSuccess.
                                        public void onSuccess(Object results) {
                                        }

                                        // A group-fetch failure goes to the caller's onError even
                                        // while the chat login is still running, so a caller can
                                        // get onError and then onSuccess for the same login.
                                        public void onError(DirectorError exception) {
                                            callback.onError(exception);
                                        }
                                    });
                                    //登陆环信
                                    loginToChatSystem(signInReturn,callback);

                                }else {
                                    // signInReturn.getError() must be non-null whenever the status
                                    // is not 0, or this line throws inside the listener.
                                    callback.onError(new BusinessError(-1,
                                            signInReturn.getError().getMessage()));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("TAG","登陆错误监听");

                                // Transport failures of the sign-in request become 69634 with the
                                // login-failed message.
                                callback.onError(new BusinessError(69634,
                                        "登录失败"));
                            }
                        });


                // getMber and loginToChatSystem start only from the listener, after this request
                // gets a response.
                GalvoBexApplication.getInstance().addToRequestQueue(request);
            } catch (Exception e) {
                Log.i("TAG", "登陆try catch");
                e.printStackTrace();
                // Catches failures while hashing or building the request and reports them as
                // 69634.
                callback.onError(new BusinessError(69634,
                        "登录失败"));
            }



        } else {
            // Passes the validator's own code and message on unchanged.
            callback.onError(new BusinessError(valdationReturn.getReturnCode(), valdationReturn.getMessage()));
        }
    }

    /**
     * 登陆环信系统
     */
    private void loginToChatSystem(final SignInReturn signInReturn, final BusinessCallBack<Object> callback) {
        //环信登陆---------------
        EMChatManager.getInstance().login(signInReturn.getSuccess().getChatUser().getUserName(), signInReturn.getSuccess().getChatUser().getPassword(), new EMCallBack() {
            // On chat login success, the application singleton stores the chat credentials, groups
            // and conversations are loaded locally, and the friend list is fetched. Only after
            // getContacts succeeds does the login caller get onSuccess.
            @Override
            public void onSuccess() {
                    // Stored in the application before anything else, so later chat code can use
                    // the current credentials.
                    GalvoBexApplication.getInstance().setUserName(signInReturn.getSuccess().getChatUser().getUserName());
                    GalvoBexApplication.getInstance().setPassword(signInReturn.getSuccess().getChatUser().getPassword());
                    // 加载群组列表
                    EMGroupManager.getInstance().loadAllGroups();
                    // 加载会话
                    EMChatManager.getInstance().loadAllConversations();
                    // Uses the uid that login saved just before. "0" is the fallback if no value
                    // is stored.
                    getContacts((String) SharedPreferencesUtil.getData(mContext,"USER_UID","0"), "FRIEND", 0, new BusinessCallBack<String>() {


                            public void onMessage(String bytesToWrite) {

                            }

                            @Override
                            public void onSuccess(String results) {
                                // Keyed by lower-cased chat user name. Holds the friends plus four
                                // fixed entries added below.
                                Map<String, com.galvobex.android.chat.dao.beans.ChatUser> userlist = new HashMap<String, com.galvobex.android.chat.dao.beans.ChatUser>();
                                try {
                                    // If parsing fails, the catch prints the error and the map
                                    // keeps whatever friends were added so far. The fixed entries
                                    // and the save still run.
                                    UserContactReturn userContactReturn = mapper.readValue(results, UserContactReturn.class);
                                    for (UserContact userContact : userContactReturn.getSuccess()) {
                                        // Contacts without a chat user name are skipped, because
                                        // the map key is built from it.
                                        if (userContact.getChatUser() == null) continue;
                                        com.galvobex.android.chat.dao.beans.ChatUser user = new com.galvobex.android.chat.dao.beans.ChatUser();
                                        user.setUsername(userContact.getChatUser());
                                        user.setNick(userContact.getFullName());
                                        // Stores the REST uid as a string next to the chat user
                                        // name.
                                        user.setYswId(String.valueOf(userContact.getUid()));
                                        user.setAvatar(userContact.getUserIcon());
                                        // Passes the full name in as the username argument. The
                                        // header is actually worked out from the nick set just
                                        // above, or from the chat user name when the nick is
                                        // empty.
                                        setUserHearder(userContact.getFullName(), user);
                                        // Example: chat user Zhang01 is stored under zhang01. Two
                                        // contacts that differ only in case end up as one entry,
                                        // and the later one wins.
                                        userlist.put(userContact.getChatUser().toLowerCase(Locale.ENGLISH), user);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 添加"新的朋友"
                                com.galvobex.android.chat.dao.beans.ChatUser newFriends = new com.galvobex.android.chat.dao.beans.ChatUser();
                                // The four fixed entries are added after the friends, so they
                                // replace any friend whose lower-cased name equals one of their
                                // keys.
                                newFriends.setUsername("item_new_friends");
                                String strChat =  "新的朋友";
                                newFriends.setNick(strChat);
                                // This entry gets no header here. setUserHearder is not called for
                                // it.
                                userlist.put("item_new_friends", newFriends);
                                // 添加"群组"
                                com.galvobex.android.chat.dao.beans.ChatUser groupUser = new com.galvobex.android.chat.dao.beans.ChatUser();
                                String strGroup = "群组";
                                groupUser.setUsername("item_groups");
                                groupUser.setNick(strGroup);
                                groupUser.setHeader("");
                                // The group, attention and department entries are given an empty
                                // header on purpose.
                                userlist.put("item_groups", groupUser);

                                // 添加关注
                                com.galvobex.android.chat.dao.beans.ChatUser attention = new com.galvobex.android.chat.dao.beans.ChatUser();
                                String setAttention =  "关注";
                                attention.setUsername("item_attention");
                                attention.setNick(setAttention);
                                attention.setHeader("");
                                userlist.put("item_attention", attention);

                                // 添加科室成员
                                com.galvobex.android.chat.dao.beans.ChatUser department = new com.galvobex.android.chat.dao.beans.ChatUser();
                                String setDepartment =  "科室成员";
                                department.setUsername("item_Members_of_the_department");
                                department.setNick(setDepartment);
                                department.setHeader("");
                                // Same pattern as the group entry, with its own fixed key.
                                userlist.put("item_Members_of_the_department", department);

                                // 存入内存
                                GalvoBexApplication.getInstance().setContactList(userlist);
                                // 存入db
                                UserDao dao = new UserDao(mContext);
                                // The DAO gets every map value, the four fixed entries included.
                                List<com.galvobex.android.chat.dao.beans.ChatUser> users = new ArrayList<com.galvobex.android.chat.dao.beans.ChatUser>(userlist.values());
                                // Saved after the in-memory list is set, so both views hold the
                                // same entries.
                                dao.saveContactList(users);

                                // 获取黑名单列表
                                try {
                                            // A background thread fetches the blacklist and
                                            // groups, and the callback does not wait for it.
                                            // onSuccess below can run before the blacklist is
                                            // saved.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try{
                                                        // Fetches the blacklist from the chat server and
                                                        // saves it locally. A failure here skips both the
                                                        // save and the group fetch after it.
                                                        List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                                                        // 保存到本地
                                                        EMContactManager.getInstance().saveBlackList(blackList);

                                                        // Group data is fetched from the server only after
                                                        // the blacklist has been saved.
                                                        EMGroupManager.getInstance().getGroupsFromServer();
                                                    }catch (EaseMobException e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();

                                } catch (Exception e) {
                                            e.printStackTrace();
                                      }
                                        // Trims and sends the app-wide current nick. A false
                                        // result is only logged and does not fail the login.
                                        if (!EMChatManager.getInstance().updateCurrentUserNick(
                                                GalvoBexApplication.currentUserNick.trim())) {
                                            Log.e("LoginActivity", "update current user nick fail");
                                        }
                                       // Writes the chat user name again. login has already stored
                                       // the same value before this call.
                                       SharedPreferencesUtil.saveData(mContext,"USER_CHATUSER_USERNAME",signInReturn.getSuccess().getChatUser().getUserName());
                                        Log.i("TAG","登陆环信成功。");
                                    // The login caller's only success signal. It carries the REST
                                    // SignInReturn, not the contacts result.
                                    callback.onSuccess(signInReturn);
                                }

                                @Override
                                public void onError(DirectorError exception) {
                                    // A failed friend fetch is reported as a chat-login failure,
                                    // even though the chat login itself succeeded.
                                    callback.onError(new BusinessError(69635,
                                            "聊天服务登录失败"));
                                }
                            });
            }

            @Override
            public void onProgress(int progress, String status) {
                // Every progress event from the chat login sends the same fixed message, whatever
                // the progress value.
                callback.onMessage("正在登录中...");
            }

            @Override
            public void onError(int code, String message) {
                // The chat server's code and message are replaced by 69635 and the
                // chat-login-failed message.
                callback.onError(new BusinessError(69635,
                        "聊天服务登录失败"));
            }
        });
    }

    /**
     * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
     */
    protected void setUserHearder(String username, com.galvobex.android.chat.dao.beans.ChatUser user) {
        // Works out a one-character section header: # for names starting with a digit or not
        // mapping to a-z, an empty header for the new-friends entry, otherwise the upper-cased
        // first letter of the pinyin of the first character.
        String headerName = null;
        // The nick is preferred. The username field is the fallback when the nick is null or
        // empty. Whichever is chosen must be non-empty, because charAt(0) below throws on an empty
        // string.
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }

        // The comparison uses the username parameter, not the user's own username field.
        // loginToChatSystem passes the full name here.
        if ("item_new_friends".equals(username)) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            // Example: a nick of 3Li starts with a digit and gets #.
            user.setHeader("#");
        } else {
            // Takes the first token of HanziToPinyin's result for the first character, and keeps
            // the first letter of its target, upper-cased.
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
                    .substring(0, 1).toUpperCase(Locale.ENGLISH));
            // Lower-cases the stored header again only to range-check it.
            char header = user.getHeader().toLowerCase(Locale.ENGLISH).charAt(0);
            // Anything outside a-z after conversion, such as a symbol, falls back to #. Example: a
            // target that starts with w becomes W and stays, and one that starts with @ becomes #.
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * Fetches the department dictionary and passes the typed result on without a status check.
     */
    public void getGroupName(final BusinessCallBack<DeptListReturn> callback) {
        try {
            NormalHttpRequest request =new NormalHttpRequest<DeptListReturn>(
                    mContext,
                    Request.Method.GET,
                    "https://app.clinic-hub.example/data/deptDict",
                    DeptListReturn.class,
                    null,
                    new Response.Listener<DeptListReturn>() {
                        @Override
                        public void onResponse(DeptListReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                            callback.onError(new BusinessError(69634,
                                    "刷新失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions before queuing report the login-failed message under 69634, while network
            // failures report the refresh-failed message under the same code.
            callback.onError(new BusinessError(69634,
                    "登录失败"));
        }

    }

    /**
     * 获取新的科室名字---分页获取
     */
    public void getGroupNameV2(Map<String,String> map, final BusinessCallBack<DepartmentReturn> callback) {
        try {
            // Pages through departments of one hospital. hospid, pageIndex and pageSize are read
            // from the map by those exact keys and formatted unencoded, so a missing key is sent
            // as null.
            NormalHttpRequest request = new NormalHttpRequest<DepartmentReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/v1.0/keshi/getkeshi?hospid=%s&pageIndex=%s&pageSize=%s",
                            map.get("hospid"),
                            map.get("pageIndex"),
                            map.get("pageSize")),
                    DepartmentReturn.class,
                    null,
                    new Response.Listener<DepartmentReturn>() {
                        @Override
                        public void onResponse(DepartmentReturn response) {
                            // This endpoint signals success with errcode 200, not with status 0 as
                            // the user endpoints do.
                            if(response.getErrcode()==200){
                                callback.onSuccess(response);
                            }else{
                                // The server's own error message becomes the error text.
                                // response.getError() must be present whenever errcode is not 200.
                                callback.onError(new BusinessError(69634, response.getError().getMsg()));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                            callback.onError(new BusinessError(69634,
                                    "刷新失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the login-failed message for exceptions before queuing, like getGroupName.
            callback.onError(new BusinessError(69634,
                    "登录失败"));
        }

    }

    /**
     * Lists hospitals for a province and city. Both values are URL-encoded as UTF-8 before they go
     * into the query string.
     */
    public void getHospitals(Map<String, String> map, final  BusinessCallBack<HospitalListReturn> callback) {
        // Left null if encoding fails. String.format then writes the word null into the URL.
        String p=null;
        String c=null;
        try {
            //对URL进行转码
            //省份
             p = URLEncoder.encode(map.get("province"), "utf-8");
            //城市
             c=URLEncoder.encode(map.get("city"), "utf-8");

        } catch (UnsupportedEncodingException e) {
            // Only UnsupportedEncodingException is caught here. A missing province or city key
            // makes URLEncoder.encode throw a NullPointerException, which this catch does not
            // cover and which leaves the method.
            e.printStackTrace();
        }

        // Example: province 广东 and city 广州 are sent percent-encoded as UTF-8 bytes in the province
        // and city parameters.
        String sttt=String.format("https://app.clinic-hub.example/data/hospital?province=%s&city=%s",
                p,
                c);
        Log.i("TAG",sttt+" ==");
        try {
            NormalHttpRequest request =new NormalHttpRequest<HospitalListReturn>(
                    mContext,
                    Request.Method.GET,
                    sttt,
                    HospitalListReturn.class,
                    null,
                    new Response.Listener<HospitalListReturn>() {

                        @Override
                        public void onResponse(HospitalListReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are reported as 69640 with a network-connection message.
                            callback.onError(new BusinessError(69640,
                                    "网络连接失败"));

                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69640,
                    "网络连接失败"));
        }
    }

    /**
     * Resolves an invitation code read from the map under the key invitacode. The code is sent
     * unencoded.
     */
    public void getNameByInvite(Map<String, String> map, final BusinessCallBack<InvitationReturn> callback) {
        try {
            // The typed result is passed on without a status check. Invalid codes and network
            // errors both come back as 69641.
            NormalHttpRequest request =new NormalHttpRequest<InvitationReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/invitation?inviteCode=%s",
                            map.get("invitacode")
                    ),
                    InvitationReturn.class,
                    null,
                    new Response.Listener<InvitationReturn>() {
                        @Override
                        public void onResponse(InvitationReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));

                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "邀请码无效"));
        }

    }

    /**
     * Posts the GroupRoleParams as JSON. Success is decided by the top-level success field holding
     * the text succeed.
     */
    public void setGroupAdmin(GroupRoleParams params, final BusinessCallBack<String> callback) {
        try {
            JsonHttpRequest request =  new JsonHttpRequest(mContext, Request.Method.POST, "https://app.clinic-hub.example/user/setGroupAdmin",mapper.writeValueAsString(params).toString(),new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Starts as an empty string so that a body that cannot be parsed falls into
                    // the failure branch instead of a NullPointerException.
                    String info = "";
                    try {
                         info = new JSONObject(response).getString("success");
                     } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: a body of {"success":"succeed"} gives onSuccess with the raw body.
                    // Any other value or a missing field gives 69638.
                    if (info.equals("succeed")) {
                            callback.onSuccess(response);
                    } else {
                        callback.onError(new BusinessError(69638,
                                "操作失败"));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callback.onError(new BusinessError(69638,
                            "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));
        }

    }

    /**
     * Asks the SMS service for an auth code. mobile and time are read from the map, and time is
     * sent as expMin. The typed result is passed on without a status check.
     */
    public void getValidateCode(Map<String, String> params, final BusinessCallBack<GroupRoleReturn> callback) {
        try {
            String url =String.format("https://app.clinic-hub.example/sms/genAuthCode?mobile=%s&expMin=%s",
                    params.get("mobile"),
                    params.get("time"));
            // The URL is built again inline, with the same two values as the url local above.
            NormalHttpRequest request =new NormalHttpRequest<GroupRoleReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/sms/genAuthCode?mobile=%s&expMin=%s",
                            params.get("mobile"),
                            params.get("time")),
                    GroupRoleReturn.class,
                    null,
                    new Response.Listener<GroupRoleReturn>() {
                        @Override
                        public void onResponse(GroupRoleReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));

                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "邀请码无效"));
        }
    }

    /**
     * Checks an SMS auth code, read from the map key code, for a mobile number. The full URL is
     * logged first.
     */
    public void ValidateCode(Map<String, String> params, final BusinessCallBack<GroupRoleReturn> callback) {
    String s =String.format("https://app.clinic-hub.example/sms/validateAuthCode?mobile=%s&authCode=%s",
            params.get("mobile"),
            params.get("code"));
        Log.i("TAG",s+"==");
        try {
            // The typed result is passed on as it is. The caller must look at it to know whether
            // the code matched.
            NormalHttpRequest request =new NormalHttpRequest<GroupRoleReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/sms/validateAuthCode?mobile=%s&authCode=%s",
                            params.get("mobile"),
                            params.get("code")),
                    GroupRoleReturn.class,
                    null,
                    new Response.Listener<GroupRoleReturn>() {
                        @Override
                        public void onResponse(GroupRoleReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));

                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "邀请码无效"));
        }
    }

    /**
     * Revokes an SMS auth code. It uses the same map keys and the same unchecked pass-through of
     * the result as ValidateCode.
     */
    public void removeValidateCode(Map<String, String> params, final BusinessCallBack<GroupRoleReturn> callback) {
        try {
            NormalHttpRequest request =new NormalHttpRequest<GroupRoleReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/sms/revokeAuthCode?mobile=%s&authCode=%s",
                            params.get("mobile"),
                            params.get("code")),
                    GroupRoleReturn.class,
                    null,
                    new Response.Listener<GroupRoleReturn>() {
                        @Override
                        public void onResponse(GroupRoleReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));

                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "邀请码无效"));
        }

    }

    /**
     * Posts GroupParams as JSON to remove a group member. Success depends on the success field
     * equalling one exact message text.
     */
    public void DeleteGroupMember(GroupParams params, final BusinessCallBack<String> callback) {
        try {
            JsonHttpRequest request =  new JsonHttpRequest(mContext, Request.Method.POST,"https://app.clinic-hub.example/group/user/delete",mapper.writeValueAsString(params).toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty default makes unparseable bodies take the failure branch.
                    String info ="";
                    try {
                         info = new JSONObject(response).getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();}
                    // Matching is exact, so any change to the server's success wording turns a
                    // successful delete into a 69638 error here.
                    if (info.equals("操作成功")) {
                            callback.onSuccess(response);}
                       else {
                     callback.onError(new BusinessError(69638,
                            "操作失败"));}

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callback.onError(new BusinessError(69638,
                            "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(  request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));
        }
    }


    /**
     * 获取群组及其成员列表
     */
    public void getMber(final BusinessCallBack<Object> callback) {
        // Gets the user's groups, then, if there are any, the members of the first group only.
        // Members go into the app nick table and the members result is saved under
        // REST_API_GROUP_LIST. login calls it and ignores its success.
        NormalHttpRequest<GroupBasicInfoReturn>  request =new NormalHttpRequest<GroupBasicInfoReturn>(
                mContext,
                Request.Method.GET,
                "https://app.clinic-hub.example/user/group",
                GroupBasicInfoReturn.class,
                null,
                new Response.Listener<GroupBasicInfoReturn>() {
                    @Override
                    public void onResponse(GroupBasicInfoReturn response) {
                        // Only index 0 is used, so members of any other group are not fetched
                        // here.
                        if(response.getSuccess().size()!=0){
                            // The inner listener's parameter has the same name, response, and
                            // hides the outer group list inside it.
                            NormalHttpRequest<GroupMembersResultReturn> requests = new NormalHttpRequest<GroupMembersResultReturn>(
                                    mContext,
                                    Request.Method.GET,
                                    String.format("https://app.clinic-hub.example/user/groupmembers?group=%s",
                                            response.getSuccess().get(0).getId()),
                                    GroupMembersResultReturn.class,
                                    null,
                                    new Response.Listener<GroupMembersResultReturn>() {
                                        @Override
                                        public void onResponse(GroupMembersResultReturn response) {
                                            // Save group list
                                            try {
                                                // Saves the members result as JSON for later reads
                                                // of REST_API_GROUP_LIST.
                                                SharedPreferencesUtil.saveData(mContext,"REST_API_GROUP_LIST",mapper.writeValueAsString(response.getSuccess()));
                                            } catch (JsonProcessingException e) {
                                                e.printStackTrace();
                                                // After this error is reported, the loop and
                                                // onSuccess below still run, so the caller can get
                                                // both callbacks.
                                                callback.onError(new BusinessError(69634,
                                                        "登录失败"));
                                            }
                                            // Each member is registered under its chat user name.
                                            // A member without a chat user throws a
                                            // NullPointerException inside this listener.
                                            for (User user : response.getSuccess().getMembers()) {

                                                String nickName = user.getNickName();
                                                if(nickName==null){
                                                    nickName = user.getMobileNumber();
                                                }
                                                // The nickName worked out above is not passed on:
                                                // putNick receives the whole User.
                                                GalvoBexApplication.putNick(user.getChatUser().getUserName(),user);
                                            }
                                            // Reports the members result, not the group list.
                                            callback.onSuccess(response);
                                          }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            callback.onError(new BusinessError(69634,
                                                    "获取失败"));
                                        }
                                    });
                            GalvoBexApplication.getInstance().addToRequestQueue(requests);
                        }else{
                            // An empty group list clears the stored group list. The callback is
                            // not called in this case, so neither onSuccess nor onError arrives.
                            SharedPreferencesUtil.saveData(mContext,"REST_API_GROUP_LIST","");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed group-list request reports 69638 with the generic failure
                        // message.
                        callback.onError(new BusinessError(69638,
                                "操作失败"));

                    }
                });
        GalvoBexApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Fetches the members of one given group and passes the typed result on without touching the
     * nick table or preferences.
     */
    public void getGroupembers(String groupid, final BusinessCallBack<GroupMembersResultReturn> callback) {
        NormalHttpRequest<GroupMembersResultReturn> requests = new NormalHttpRequest<GroupMembersResultReturn>(
                mContext,
                Request.Method.GET,
                String.format("https://app.clinic-hub.example/user/groupmembers?group=%s",
                        groupid),
                GroupMembersResultReturn.class,
                null,
                new Response.Listener<GroupMembersResultReturn>() {
                    @Override
                    public void onResponse(GroupMembersResultReturn response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(new BusinessError(69634,
                                "获取失败"));
                    }
                });
        GalvoBexApplication.getInstance().addToRequestQueue(requests);

    }

    /**
     * Fetches the user's group list, and only a status of 0 counts as success. This is the same
     * request getMber starts with.
     */
    public void getlistDate(final BusinessCallBack<GroupBasicInfoReturn> callback) {
        NormalHttpRequest<GroupBasicInfoReturn>  request =new NormalHttpRequest<GroupBasicInfoReturn>(
                mContext,
                Request.Method.GET,
                "https://app.clinic-hub.example/user/group",
                GroupBasicInfoReturn.class,
                null,
                new Response.Listener<GroupBasicInfoReturn>() {
                    @Override
                    public void onResponse(GroupBasicInfoReturn response) {
                        // Non-zero status and network failure both report 69638.
                        if(response.getStatus()==0){
                            callback.onSuccess(response);
                        }else{
                            callback.onError(new BusinessError(69638,
                                    "操作失败"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(new BusinessError(69638,
                                "操作失败"));

                    }
                });
        GalvoBexApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Removes target from the signed-in user's blacklist with a GET. uid comes from USER_UID, and
     * an empty string is sent when no user is stored.
     */
    public void RemoveFromToBlacklist(String target, final BusinessCallBack<GroupReturn> callback) {
        try {
            // Both uid and target go into the query unencoded.
            String uid =(String) SharedPreferencesUtil.getData(mContext,"USER_UID","");
            NormalHttpRequest request =new NormalHttpRequest<GroupReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/removeFromBlacklist?uid=%s&target=%s",
                            uid,
                            target ),
                    GroupReturn.class,
                    null,
                    new Response.Listener<GroupReturn>() {
                        @Override
                        public void onResponse(GroupReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69638,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));
        }

    }

    /**
     * Same request shape as RemoveFromToBlacklist, sent to the add-to-blacklist endpoint.
     */
    public void AddToBlacklist(String target, final BusinessCallBack<GroupReturn> callback) {
        try {
            String uid =(String) SharedPreferencesUtil.getData(mContext,"USER_UID","");
            NormalHttpRequest request =new NormalHttpRequest<GroupReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/user/addToBlacklist?uid=%s&target=%s",
                            uid,
                            target ),
                    GroupReturn.class,
                    null,
                    new Response.Listener<GroupReturn>() {
                        @Override
                        public void onResponse(GroupReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69638,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));
        }

    }

    /**
     * 修改密码
     */
    public void updatePassword(FindPwdForm findpwdForm, final BusinessCallBack<PasswordChangeReturn> callback) {
        // Uses the find-password validator. As in register and login, only 590080 lets the request
        // go out.
        formValidation = new FindPwdValidation(findpwdForm);
        ValidationReturn valdationReturn = formValidation.verify();
        if (valdationReturn.getReturnCode() == 590080) {
            MultipartRequest multipartRequest = new MultipartRequest(mContext,
                    Request.Method.POST,
                    "https://app.clinic-hub.example/user/resetPassword",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.i("TAG","response"+response);
                                PasswordChangeReturn enrollReturn = mapper.readValue(response, PasswordChangeReturn.class);
                                // Status 0 clears the saved password, so an automatic re-login
                                // with the old password is not possible from preferences.
                                if(enrollReturn.getStatus()==0){
                                    // Only USER_PASSWORD is cleared. The uid and the other session
                                    // keys stay.
                                    SharedPreferencesUtil.saveData(mContext,"USER_PASSWORD","");
                                    callback.onSuccess(enrollReturn);
                                }else{
                                    // On failure the server's success field is used as the error
                                    // message, with code 2000.
                                    callback.onError(new BusinessError(2000, enrollReturn.getSuccess()));
                                }
                            }catch (com.fasterxml.jackson
                                    .core.JsonParseException error) {
                                error.printStackTrace();
                                callback.onError(new BusinessError(-1, error.getMessage()));
                            }catch (JsonMappingException error) {
                                error.printStackTrace();
                                callback.onError(new BusinessError(-1, error.getMessage()));

                            }catch (IOException error) {
                                error.printStackTrace();
                                callback.onError(new BusinessError(-1, error.getMessage()));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures reuse the registration-failed code and message.
                            callback.onError(new BusinessError(69633,
                                    "注册失败"));
                        }
                    });
            MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
            multipartEntity.addStringPart("phoneNumber", findpwdForm.getUserName());
            // Example: a new password abc is sent as the MD5 of =abc=, the same wrapping login
            // uses, so the token stored on reset matches the one login sends.
            String pwd = MD5.getMD5(String.format("=%s=", findpwdForm.getPassword()));
            multipartEntity.addStringPart("passwordToken", pwd);
            multipartEntity.addStringPart("authCode", findpwdForm.getCode());
            // The request carries phone number, hashed password and auth code.
            GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
        } else {
            callback.onError(new BusinessError(valdationReturn.getReturnCode(), valdationReturn.getMessage()));
        }
    }
    /**
     * 修改用户状态
     */
    public void setUserStatus(String status, final BusinessCallBack<UserStatusReturn> callback) {
        //对URL进行编码
        try {
            // If encoding fails, the unencoded status is sent.
            status = URLEncoder.encode(status, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

            //更新用户状态
            try {
                // Sets the user memo. The server works out the user itself, because no uid is
                // sent.
                NormalHttpRequest request =new NormalHttpRequest<UserStatusReturn>(
                        mContext,
                        Request.Method.GET,
                        String.format("https://app.clinic-hub.example/user/updateUserMemo?memo=%s",
                                status
                        ),
                        UserStatusReturn.class,
                        null,
                        new Response.Listener<UserStatusReturn>() {
                            @Override
                            public void onResponse(UserStatusReturn response) {
                                callback.onSuccess(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures report 69641 with the invitation-invalid
                                // message, and exceptions before queuing report 69641 with a
                                // set-failed message.
                                callback.onError(new BusinessError(69641,
                                        "邀请码无效"));

                            }
                        });
                GalvoBexApplication.getInstance().addToRequestQueue(request);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new BusinessError(69641,
                        "设置失败"));
            }
    }

    /**
     * 发送邀请
     */
    public void sendInvitaion(SendInvitationParams params, final BusinessCallBack<String> callback) {
        try {
            // Serializes the SendInvitationParams as the JSON body and passes whatever body comes
            // back to onSuccess without checking it.
            JsonHttpRequest request =  new JsonHttpRequest(mContext,
                    Request.Method.POST,
                    "https://app.clinic-hub.example/sms/sendInvitation",
                    mapper.writeValueAsString(params).toString(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The caller gets the raw response string.
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("TAG", "error  "+error.getMessage()+"  * "+error.toString());
                            callback.onError(new BusinessError(69638,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69638,
                    "操作失败"));
        }
    }
    /**
     * 获取 黑名单 或 退订列表
     */
    public void GetBlockOrOptList(String type, final BusinessCallBack<UserContactReturn> callback){
        try {

            // Only BLOCK or OPT select an endpoint. Any other type leaves URL empty and the
            // request is still built with it.
            String  URL = "";
            // Comparing with the literal first means a null type simply matches neither branch.
            if("BLOCK".equals(type)){
                URL = "https://app.clinic-hub.example/user/getBlockList";
            }else if("OPT".equals(type)){
                URL = "https://app.clinic-hub.example/user/getOptOutList";
            }
            // Both lists parse into UserContactReturn and are passed on without a status check.
            NormalHttpRequest request = new NormalHttpRequest<UserContactReturn>(
                    mContext,
                    Request.Method.GET,
                    URL,
                    UserContactReturn.class,
                    null,
                    new Response.Listener<UserContactReturn>() {
                        @Override
                        public void onResponse(UserContactReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            callback.onError(new BusinessError(6,
                                    "操作失败"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * 编辑查询-查询所有
     */
    public void searchSomeone(Map<String, String> params, final BusinessCallBack<UserResponseReturn> callback) {
            // Stays empty if encoding fails, so the search then runs with no text.
            String searchStr="";
            try {
                 // A missing searchStr key makes encode throw a NullPointerException, which the
                 // UnsupportedEncodingException catch does not cover.
                 searchStr = URLEncoder.encode(params.get("searchStr"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // Sends the text as searStr (spelled that way), with start and rows as paging
                // values from the map.
                NormalHttpRequest request =new NormalHttpRequest<UserResponseReturn>(
                        mContext,
                        Request.Method.GET,
                        String.format("https://app.clinic-hub.example/search/getSearchUrlYjOne?searStr=%s&start=%s&rows=%s",
                                searchStr,
                                params.get("start"),
                                params.get("rows")
                        ),
                        UserResponseReturn.class,
                        null,
                        new Response.Listener<UserResponseReturn>() {
                            @Override
                            public void onResponse(UserResponseReturn response) {
                                callback.onSuccess(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onError(new BusinessError(69641,
                                        "邀请码无效"));
                            }
                        });
                GalvoBexApplication.getInstance().addToRequestQueue(request);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new BusinessError(69641,
                        "搜索失败"));
            }
    }
    /**
     * 编辑查询-查询新人
     */
    public void getNoviceList(Map<String, String> params, final BusinessCallBack<UserResponseReturn> callback){
        try {
            // Fetches the newcomer list with only the start and rows paging values from the map.
            NormalHttpRequest request =new NormalHttpRequest<UserResponseReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/search/getSearchUrlYjTwo?start=%s&rows=%s",
                            params.get("start"),
                            params.get("rows")
                    ),
                    UserResponseReturn.class,
                    null,
                    new Response.Listener<UserResponseReturn>() {
                        @Override
                        public void onResponse(UserResponseReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "网络错误"));
        }
    }

    public void getLabelList(Map<String, String> params, final BusinessCallBack<UserResponseReturn> callback) {
        new SharedPreferencesUtilsGet(mContext).getUser();
        String property = params.get("property");
        String value = params.get("value");
        // Every property except birth_date has its value URL-encoded. A missing property key
        // throws here, before the try blocks.
        if(!property.equals("birth_date")){
            try {
                // If encoding fails, the raw value is sent.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            // province goes through String.valueOf before encoding, so a missing province key is
            // sent as the encoded word null instead of throwing.
            NormalHttpRequest request =new NormalHttpRequest<UserResponseReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/search/getSearchUrlYjThree?searStrName=%s&searStr=%s&start=%s&rows=%s&province=%s",
                            params.get("property"),
                            value,
                            params.get("start"),
                            params.get("rows"),
                            URLEncoder.encode(String.valueOf(params.get("province")), "utf-8")
                    ),
                    UserResponseReturn.class,
                    null,
                    new Response.Listener<UserResponseReturn>() {
                        @Override
                        public void onResponse(UserResponseReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "网络错误"));
        }
    }

    /**
     * Searches by hobby: valueStr is encoded and the URL is built by concatenation. start and rows
     * are added as they are, including the text null when a key is missing.
     */
    public void getHobbs(Map<String, String> params, String valueStr, final BusinessCallBack<UserResponseReturn> callback) {
        try {
            valueStr = URLEncoder.encode(valueStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: valueStr 读书 with start 0 and rows 20 gives the searStr parameter
        // percent-encoded, followed by &start=0&rows=20.
        String url = "https://app.clinic-hub.example/search/getSearchUrlYjFour?searStr="+valueStr+"&start="+params.get("start")+"&rows="+params.get("rows");
        try {
            NormalHttpRequest request =new NormalHttpRequest<UserResponseReturn>(
                    mContext,
                    Request.Method.GET,
                    url,
                    UserResponseReturn.class,
                    null,
                    new Response.Listener<UserResponseReturn>() {
                        @Override
                        public void onResponse(UserResponseReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "网络错误"));
        }
    }

    /**
     * Searches hospitals by name. The name is read from the map key hospital and encoded, and
     * paging comes from start and rows.
     */
    public void searchHospital(Map<String, String> params, final BusinessCallBack<HospitalResponseReturn> callback){
        String searchStr="";
        try {
            // Stays empty if encoding fails. A missing hospital key throws a NullPointerException
            // that this catch does not cover.
            searchStr = URLEncoder.encode(params.get("hospital"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            NormalHttpRequest request =new NormalHttpRequest<HospitalResponseReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/search/getSearchUrlHosp?hosp_name=%s&start=%s&rows=%s",
                            searchStr,
                            params.get("start"),
                            params.get("rows")
                    ),
                    HospitalResponseReturn.class,
                    null,
                    new Response.Listener<HospitalResponseReturn>() {
                        @Override
                        public void onResponse(HospitalResponseReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "搜索失败"));
        }
    }

    /**
     * Fetches the lucky-wheel chance count for the current user. No uid is sent, and the typed
     * result is passed on without a status check.
     */
    public void getLotteryCount(final BusinessCallBack<UserEcshopBonusReturn> callback) {
        Log.i("TAG","获取抽奖次数中。。。");
        try {
            NormalHttpRequest request =new NormalHttpRequest<UserEcshopBonusReturn>(
                    mContext,
                    Request.Method.GET,
                    "https://app.clinic-hub.example/admin/getLuckyWheelChance",
                    UserEcshopBonusReturn.class,
                    null,
                    new Response.Listener<UserEcshopBonusReturn>() {
                        @Override
                        public void onResponse(UserEcshopBonusReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "发生失败"));
        }
    }

    /**
     * Fetches hot searches. uid, type, pageIndex and pageSize are read from the map and formatted
     * unencoded. The typed result is passed on without a status check.
     */
    public void getSearchHome(Map<String, String> params, final BusinessCallBack<SearchResultReturn> callback){

        try {
            NormalHttpRequest request =new NormalHttpRequest<SearchResultReturn>(
                    mContext,
                    Request.Method.GET,
                    String.format("https://app.clinic-hub.example/search/hotsearch/getNewHotSearch?uid=%s&type=%s&pageIndex=%s&pageSize=%s",
                            params.get("uid"),
                            params.get("type"),
                            params.get("pageIndex"),
                            params.get("pageSize")),
                    SearchResultReturn.class,
                    null,
                    new Response.Listener<SearchResultReturn>() {
                        @Override
                        public void onResponse(SearchResultReturn response) {
                            callback.onSuccess(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onError(new BusinessError(69641,
                                    "邀请码无效"));
                        }
                    });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new BusinessError(69641,
                    "网络错误"));
        }
    }


}
