/*
 * Turns the group service's HTTP endpoints into asynchronous calls. Each public method builds one
 * request, queues it through GalvoBexApplication.getInstance().addToRequestQueue, and reports the
 * outcome later through the given BusinessCallBack rather than returning it. Lookups are GET
 * requests that format their values straight into the URL, and NormalHttpRequest turns the JSON
 * body into the given return class. Writes use MultipartRequest: form parts are added after
 * construction but before queueing, and the raw string reply is parsed with the shared Jackson
 * mapper. Every method except updateGroupMembers reports a Volley error through onError with a
 * fixed code and message; updateGroupMembers passes member data to GalvoBexApplication.putNick and
 * never calls back.
 */
package com.galvobex.android.business.account;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvobex.android.api.user.control.ChatGroupDissolveReturn;
import com.galvobex.android.api.user.control.ChatGroupExtReturn;
import com.galvobex.android.api.user.control.ChatGroupReturn;
import com.galvobex.android.business.error.BusinessError;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.network.http.NormalHttpRequest;
import com.galvobex.android.network.http.multi.MultipartEntity;
import com.galvobex.android.network.http.multi.MultipartRequest;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.mshexpress.service.api.common.HashmapReturn;
import com.galvobex.mshexpress.service.api.hospital.control.DeptListReturn;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.search.group.GroupResponseReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentParams;
import com.galvobex.mshexpress.service.api.user.control.GroupMembersResultReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.control.StringReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The context and the mapper are its only fields, and neither changes per call, so one instance
 * can issue many requests at once, each with its own callback.
 */
public class GroupBusiness implements
        IBusiness<Object> {

    /**
     * Set once by the constructor and passed as the first argument to every NormalHttpRequest and
     * MultipartRequest built here.
     */
    private Context mContext;
    /**
     * Parses the raw string replies of the multipart calls: createComment, readNotice,
     * updateGroupIcon and synchronizationGroupMumbers. The GET calls never touch it, because
     * NormalHttpRequest is given the target class instead. One instance is reused for every parse
     * rather than built per response.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Only stores the context; nothing is sent until one of the request methods is called.
     */
    public GroupBusiness(Context context) {
        this.mContext = context;
    }

//    获取群组成员
    public void getGroupMembers(String groupId, final BusinessCallBack<GroupMembersResultReturn> callBack)  {

        // Fetches one group's members and passes whatever parses to onSuccess without checking a
        // status field, so callers must inspect the returned object themselves. A Volley error and
        // an exception while building or queueing both produce code 69634 with the same message.
        // groupId goes into the query unencoded, and a null groupId is written by String.format as
        // the literal text group=null.
        try {
            NormalHttpRequest<GroupMembersResultReturn> registerRequest = new NormalHttpRequest<GroupMembersResultReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/user/groupmembers?group=%s",groupId), GroupMembersResultReturn.class, null, new Response.Listener<GroupMembersResultReturn>() {
                @Override
                public void onResponse(GroupMembersResultReturn registerReturn) {

                    callBack.onSuccess(registerReturn);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            // Queued only after both listeners are attached. The method returns at once and the
            // result arrives later through callBack.
            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }

    public void getGroupNotice(Map<String, String> parames, final BusinessCallBack<GroupNoticeResultReturn> callBack)  {

        // Loads one page of a group's photo album list, reading four query values from the map
        // under the keys groupid, page, pagesize and start. A missing key yields null, which
        // String.format writes as the text null. For example, a map holding only groupid g1 and
        // page 1 produces ...&page=1&pagesize=null&start=null. As in getGroupMembers, the parsed
        // response goes to onSuccess unchecked.
        try {
            NormalHttpRequest<GroupNoticeResultReturn> registerRequest = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/photoAlbum/photoAllList?groupid=%s&page=%s&pagesize=%s&start=%s",parames.get("groupid"),parames.get("page"),parames.get("pagesize"),parames.get("start")), GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn registerReturn) {

                    callBack.onSuccess(registerReturn);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG","error  "+error.getMessage()+ "  * "+error.toString());

                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }

    //    同步组成员
    public void updateGroupMembers(String groupId, final BusinessCallBack<GroupMembersResultReturn> callBack)  {

        // Calls the same endpoint with the same query as getGroupMembers, but consumes the result
        // here instead of returning it. callBack is never called, not on success, on a Volley
        // error or on an exception, so callers get no completion signal.
        try {
            NormalHttpRequest<GroupMembersResultReturn> registerRequest = new NormalHttpRequest<GroupMembersResultReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/user/groupmembers?group=%s",groupId), GroupMembersResultReturn.class, null, new Response.Listener<GroupMembersResultReturn>() {
                @Override
                public void onResponse(GroupMembersResultReturn registerReturn) {
                    // A null body, null success part or null member list ends the handler quietly
                    // with no putNick calls at all.
                    if(registerReturn==null||registerReturn.getSuccess()==null||registerReturn.getSuccess().getMembers()==null){
                        return;
                    }
                    for (User mUser : registerReturn.getSuccess().getMembers()){
                        String name=mUser.getNickName();
                        if(name==null){
                            name=mUser.getMobileNumber();
                        }
                        // Each whole User object is passed to putNick, keyed by the user name of
                        // its chat account, one call per member in list order.
                        GalvoBexApplication.putNick(mUser.getChatUser().getUserName(),mUser);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only printed, with no retry and no report to the caller.
                    error.printStackTrace();
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    发表评论
    public void createComment(CreateCommentParams parame, final BusinessCallBack<PhotoAlbumCommentReturn> callBack)  {
        // Posts a reply to a photo album as multipart form data. There is no surrounding try here,
        // unlike the GET methods, so an exception while building the request or adding parts
        // propagates to the caller of createComment.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://app.groupservice.example/photoAlbumComment/createReply", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The body arrives as a raw string and is parsed here with the shared
                        // mapper. If parsing fails, onError is called instead of onSuccess. The
                        // log line below runs in both cases.
                        try {
                            // JsonParseException and JsonMappingException are both subclasses of
                            // IOException, so they must be caught before it. All three branches
                            // end in the same code 6.
                            PhotoAlbumCommentReturn m = mapper.readValue(s, PhotoAlbumCommentReturn.class);
                            callBack.onSuccess(m);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        }
                        Log.i("TAG","success  "+s);
                    }
                },
                new Response.ErrorListener() {
                    // Network failures are logged and reported through onError.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("TAG","error  "+volleyError.getMessage());
                        callBack.onError(new BusinessError(6, "失败"));
                    }
                });

        //此处设置post参数
        MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();
        // The five string fields must be added before the request is queued below, since the queue
        // may send it any time after addToRequestQueue returns.
        multiPartEntity.addStringPart("album_id", parame.getAlbum_id());
        multiPartEntity.addStringPart("comment_content", parame.getComment_content());
        multiPartEntity.addStringPart("created_by", parame.getCreated_by());
        multiPartEntity.addStringPart("like_it", parame.getLike_it());
        multiPartEntity.addStringPart("reply_to", parame.getReply_to());

//发送post请求到服务器
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
    }

    //    阅读公告
    public void readNotice(CreateCommentParams parame, final BusinessCallBack<PhotoAlbumCommentReturn> callBack)  {
        // Posts to the same createReply endpoint as createComment and parses the reply into
        // PhotoAlbumCommentReturn the same way. The only difference is the form, which carries
        // album_id, created_by, like_it and reply_to but no comment_content.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://app.groupservice.example/photoAlbumComment/createReply", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            PhotoAlbumCommentReturn m = mapper.readValue(s, PhotoAlbumCommentReturn.class);
                            callBack.onSuccess(m);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        }
                        Log.i("TAG","success  "+s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("TAG","error  "+volleyError.getMessage());
                        callBack.onError(new BusinessError(6, "失败"));
                    }
                });

        //此处设置post参数
        MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();
        multiPartEntity.addStringPart("album_id", parame.getAlbum_id());
        multiPartEntity.addStringPart("created_by", parame.getCreated_by());
        multiPartEntity.addStringPart("like_it", parame.getLike_it());
        multiPartEntity.addStringPart("reply_to", parame.getReply_to());

//发送post请求到服务器
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
    }

    //获取群组头像

    public void getGroupIcon(String GID, final BusinessCallBack<HashmapReturn> callBack)  {

        // Looks up a group's icon by chat group id. A parsed reply counts as success only when
        // getStatus() is 0; any other status gets the same code 6 and message as a Volley error,
        // so a body with status 1 reaches onError even though it parsed. An exception while
        // building or queueing is only printed, and callBack hears nothing in that case.
        try {
            NormalHttpRequest<HashmapReturn> registerRequest = new NormalHttpRequest<HashmapReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/group/getChatGroupIconV2?chatGroupId=%s",GID), HashmapReturn.class, null, new Response.Listener<HashmapReturn>() {
                @Override
                public void onResponse(HashmapReturn registerReturn) {
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(6, "操作失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    callBack.onError(new BusinessError(6, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //新-获取群组头像

    public void getGroupIcon_New(String GID,String uid, final BusinessCallBack<ChatGroupExtReturn> callBack)  {

        // Fetches group details for a chat group id and a user id, both formatted into the query
        // unencoded. Success here means getErrcode() equals 200 rather than a status of 0, so a
        // reply with errcode 0 goes to onError. As in getGroupIcon, an exception before queueing
        // only prints its stack trace.
        try {
            NormalHttpRequest<ChatGroupExtReturn> registerRequest = new NormalHttpRequest<ChatGroupExtReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/search/hotsearch/findgroupditail?chat_group_id=%s&uid=%s",GID,uid), ChatGroupExtReturn.class, null, new Response.Listener<ChatGroupExtReturn>() {
                @Override
                public void onResponse(ChatGroupExtReturn registerReturn) {
                    // The whole response is serialized with fastjson for the log before the
                    // errcode test, so it is logged whether or not the call succeeds.
                    Log.i("CC","9090909090------"+JSON.toJSONString(registerReturn));

                    if (registerReturn.getErrcode() == 200) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(6, "操作失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    callBack.onError(new BusinessError(6, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 查询是否为常用群组
    public void getIsstaple(String GID,String uid, final BusinessCallBack<com.galvobex.android.api.user.control.ChatGroupDissolveReturn> callBack)  {

        // Queries the isstaple endpoint for a chat group id and user id. It uses the same errcode
        // 200 rule as getGroupIcon_New and returns ChatGroupDissolveReturn, the same type
        // synchronizationGroupMumbers parses. Exceptions before queueing are only printed.
        try {
            NormalHttpRequest<ChatGroupDissolveReturn> registerRequest = new NormalHttpRequest<ChatGroupDissolveReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/search/hotsearch/isstaple?chat_group_id=%s&uid=%s",GID,uid), ChatGroupDissolveReturn.class, null, new Response.Listener<ChatGroupDissolveReturn>() {
                @Override
                public void onResponse(ChatGroupDissolveReturn registerReturn) {
                    if (registerReturn.getErrcode() == 200) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(6, "操作失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    callBack.onError(new BusinessError(6, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取WiFi安装状态
    public void getWifiInstallStatus(String GID, final BusinessCallBack<GroupRoleReturn> callBack)  {

        // Reads the WiFi install status, sending the GID argument as the keshiId query value.
        // Success requires getStatus() equal to 0, and other statuses and Volley errors share code
        // 6.
        try {
            NormalHttpRequest<GroupRoleReturn> registerRequest = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/wifi/getWifiInstallStatus?keshiId=%s",GID), GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn registerReturn) {
                    // The success part is serialized and logged before the status test, so this
                    // runs for failed statuses too.
                    String info = JSON.toJSONString(registerReturn.getSuccess());
                    Log.i("TAG","========"+info);
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(6, "操作失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    callBack.onError(new BusinessError(6, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //申请加入群组
    public void applyGroup(Map<String, String> pareme, final BusinessCallBack<GroupAdminApplicationReturn> callBack)  {

        // Sends a join application as a GET request. The map key groupid feeds the query name
        // groupId, while applyContent and applyType keep their names. All three values are
        // inserted as given, without URL encoding.
        try {
            NormalHttpRequest<GroupAdminApplicationReturn> registerRequest = new NormalHttpRequest<GroupAdminApplicationReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/user/applyGroup?groupId=%s&applyContent=%s&applyType=%s",pareme.get("groupid"),pareme.get("applyContent"),pareme.get("applyType")), GroupAdminApplicationReturn.class, null, new Response.Listener<GroupAdminApplicationReturn>() {
                @Override
                public void onResponse(GroupAdminApplicationReturn registerReturn) {
                    // Only status 0 is success. A different status, a Volley error and an
                    // exception below all share code 69634 and the same message, so the error
                    // alone does not tell them apart.
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(69634,
                                "登录失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG","error  "+error.getMessage()+ "  * "+error.toString());
                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Because this catch also calls onError, every failure path of applyGroup reaches the
            // callback, unlike getGroupIcon whose catch only prints.
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }

//按医院名称获取科室列表
    public void listByHospName(Map<String, String> pareme, final BusinessCallBack<DeptListReturn> callBack)  {

        // Lists departments for the hospital name stored under the hospName key. Success requires
        // status 0; every other outcome, including an exception while building the request,
        // reports code 69634.
        try {
            NormalHttpRequest<DeptListReturn> registerRequest = new NormalHttpRequest<DeptListReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/group/listByHospName?hospName=%s",pareme.get("hospName")), DeptListReturn.class, null, new Response.Listener<DeptListReturn>() {
                @Override
                public void onResponse(DeptListReturn registerReturn) {
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(69634,
                                "登录失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG","error  "+error.getMessage()+ "  * "+error.toString());
                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }
//获取申请结果
    public void getGroupApply(Map<String, String> pareme, final BusinessCallBack<GroupAdminApplicationReturn> callBack)  {

        // Fetches an application result using the uid and applyId map values. It follows the same
        // status 0 rule and single error code as applyGroup.
        try {
            NormalHttpRequest<GroupAdminApplicationReturn> registerRequest = new NormalHttpRequest<GroupAdminApplicationReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/user/getGroupApply?uid=%s&applyId=%s",pareme.get("uid"),pareme.get("applyId")), GroupAdminApplicationReturn.class, null, new Response.Listener<GroupAdminApplicationReturn>() {
                @Override
                public void onResponse(GroupAdminApplicationReturn registerReturn) {
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(69634,
                                "登录失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG","error  "+error.getMessage()+ "  * "+error.toString());
                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }

    //通过申请接口
    public void acceptGroupApplication(Map<String, String> pareme, final BusinessCallBack<StringReturn> callBack)  {

        // Accepts an application identified by the applyId map value, sent as the only query value
        // of a GET request; status 0 is success.
        try {
            NormalHttpRequest<StringReturn> registerRequest = new NormalHttpRequest<StringReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/group/acceptGroupApplication?applyId=%s",pareme.get("applyId")), StringReturn.class, null, new Response.Listener<StringReturn>() {
                @Override
                public void onResponse(StringReturn registerReturn) {
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(69634,
                                "登录失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG","error  "+error.getMessage()+ "  * "+error.toString());
                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }

    //拒绝申请接口
    public void rejectGroupMemberApplication(Map<String, String> pareme, final BusinessCallBack<StringReturn> callBack)  {

        // Rejects an application using the applyId and rejectReason map values. A missing
        // rejectReason is sent as the text null, and status 0 is success.
        try {
            NormalHttpRequest<StringReturn> registerRequest = new NormalHttpRequest<StringReturn>(mContext, Request.Method.GET, String.format("https://app.groupservice.example/group/rejectGroupMemberApplication?applyId=%s&rejectReason=%s",pareme.get("applyId"),pareme.get("rejectReason")), StringReturn.class, null, new Response.Listener<StringReturn>() {
                @Override
                public void onResponse(StringReturn registerReturn) {
                    if (registerReturn.getStatus() == 0) {

                        callBack.onSuccess(registerReturn);
                    }else {
                        callBack.onError(new BusinessError(69634,
                                "登录失败"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG","error  "+error.getMessage()+ "  * "+error.toString());
                    callBack.onError(new BusinessError(69634,
                            "登录失败"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(registerRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634,
                    "登录失败"));
        }
    }
    //搜索群组
    public void getSearchGroup(Map<String, String> params, final BusinessCallBack<GroupResponseReturn> callBack)  {

        // Searches groups by name. The search text is URL-encoded as UTF-8 before formatting, so
        // blue sky becomes group_name=blue+sky, while start and rows are inserted as given. A null
        // searchStr makes URLEncoder.encode throw NullPointerException, which the catch below
        // turns into code 69641.
        try {
            String encodeSearch = URLEncoder.encode(params.get("searchStr"), "utf-8");
            NormalHttpRequest<GroupResponseReturn> request = new NormalHttpRequest<GroupResponseReturn>(mContext, Request.Method.GET,String.format("https://app.groupservice.example/search/getSearchGroups?group_name=%s&start=%s&rows=%s", encodeSearch,params.get("start"),params.get("rows")), GroupResponseReturn.class, null, new Response.Listener<GroupResponseReturn>() {
                @Override
                public void onResponse(GroupResponseReturn returnUser) {
                    // The parsed response is passed on with no status test.
                    callBack.onSuccess(returnUser);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley error and an exception before queueing share code 69641 but carry
                    // different messages, so only the message separates them.
                    callBack.onError(new BusinessError(69641,
                            "邀请码无效"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69641,
                    "网络错误"));
        }
    }

//    更新群头像及群组信息
public void updateGroupIcon(final Boolean check, final Map<String, Object> params, final BusinessCallBack<ChatGroupReturn> callBack)  {

    // Updates a group's details, and optionally its picture, in one multipart POST. The reply body
    // is logged under tag CC and then parsed into ChatGroupReturn with the shared mapper. A Volley
    // error reports code 6 without logging.
    MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://app.groupservice.example/search/hotsearch/uploadgroupicon",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        Log.i("CC","a---"+s);

                        // Parse failures are printed and reported through onError.
                        ChatGroupReturn uDataReturn= mapper.readValue(s, ChatGroupReturn.class);
                        callBack.onSuccess(uDataReturn);

                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        callBack.onError(new BusinessError(6, "失败"));
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        callBack.onError(new BusinessError(6, "失败"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onError(new BusinessError(6, "失败"));
                    }
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            callBack.onError(new BusinessError(6, "失败"));
        }
    });

    //此处设置post参数
    MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();

    // Each value is cast from the Object map. A value of another type throws ClassCastException,
    // which the catch below only prints, so every part not yet added is left out. The request is
    // still queued afterwards with only the parts added so far.
    try {
        String groupid = (String) params.get("groupid"); // 群组id

        String imgs = (String) params.get("imgs"); // 图片地址

        Boolean authenticationImageSelected = (Boolean) params.get("authenticationImageSelected"); // 是否做了图片选择


        String groupname = (String) params.get("groupname"); // 群组名称

        String userid = (String) params.get("userid"); // 用户id

        String type = (String) params.get("type"); // 群组类型

        String introduce = (String) params.get("introduce"); // 群组介绍

        String ispublic = (String) params.get("ispublic"); // 群组是否公开

        // The picture is attached only when groupid and imgs are both non-null and non-empty and
        // authenticationImageSelected is true. A null flag is unboxed only after those tests pass,
        // and it then throws, which the catch handles like a failed cast. For example, groupid 12,
        // imgs a.jpg and flag true add a pictures part; the same values with flag false send no
        // file.
        if(!"".equals(groupid)&&groupid!=null&&!"".equals(imgs)&&imgs!=null&&authenticationImageSelected){
            multiPartEntity.addFilePart("pictures", new File(imgs));
        }

        // chat_group_id skips the empty-or-null test used for the other fields, so it is added
        // whenever execution reaches this line.
        multiPartEntity.addStringPart("chat_group_id", groupid);

        // Each optional field is sent only when it is non-null and non-empty, so putting an empty
        // string in the map leaves that field out of the form entirely instead of sending an empty
        // value.
        if(!"".equals(groupname)&&groupname!=null){
            multiPartEntity.addStringPart("group_name", groupname);
        }


        if(!"".equals(userid)&&userid!=null){
            multiPartEntity.addStringPart("uid", userid);
        }

        if(!"".equals(type)&&type!=null){
            multiPartEntity.addStringPart("type", type);
        }

        if(!"".equals(introduce)&&introduce!=null){
            multiPartEntity.addStringPart("group_introduce", introduce);
        }

        if(!"".equals(ispublic)&&ispublic!=null){
            multiPartEntity.addStringPart("ispublic", ispublic);
        }

    }catch(Exception e){
        // After printing, execution continues to the queueing below; callBack is not told about
        // the exception.
        e.printStackTrace();
    }

    //发送post请求到服务器
    GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

}

    //同步群成员
    public void synchronizationGroupMumbers(String groupID,final BusinessCallBack<ChatGroupDissolveReturn> callBack)  {

        // Posts a single chat_group_id field. Network failures and parse failures are logged
        // and reported through onError.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://app.groupservice.example/syn/membersyn/modifymembers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The raw body is logged under tag CC before parsing and again under
                            // TAG afterwards; that second log runs after onSuccess or onError has
                            // already returned.
                            Log.i("CC",s);
                            ChatGroupDissolveReturn m = mapper.readValue(s, ChatGroupDissolveReturn.class);
                            callBack.onSuccess(m);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callBack.onError(new BusinessError(6, "失败"));
                        }
                        Log.i("TAG","success  "+s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("TAG","error  "+volleyError.getMessage());
                        callBack.onError(new BusinessError(6, "失败"));
                    }
                });

        //此处设置post参数
        MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();


        // The group id is the only form field, and the parsed ChatGroupDissolveReturn goes to
        // onSuccess without any status or errcode test.
        multiPartEntity.addStringPart("chat_group_id", groupID);


//发送post请求到服务器
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);
    }

}
