/*
 * Wraps a set of GET endpoints on one host as asynchronous methods that report only through a
 * BusinessCallBack. Each method builds a URL with String.format from map entries or string
 * arguments. It then creates a typed NormalHttpRequest, or a StringHttpRequest in one case,
 * attaches a success listener and an error listener, and enqueues the request on the queue reached
 * through GalvoBexApplication.getInstance(). Results arrive later through onSuccess or onError. An
 * exception thrown while building or enqueuing is caught and reported through onError before the
 * method returns. Some success listeners pass the result on unchanged, while others accept only a
 * status of 0, so callers must know which kind they called.
 */
package com.galvobex.android.business.account;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvobex.android.business.error.BusinessError;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.network.http.NormalHttpRequest;
import com.galvobex.android.network.http.StringHttpRequest;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.mshexpress.service.api.hospital.control.FriendLinkReturn;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.NortificationsReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupsReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarUserReturn;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.control.StringReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Apart from its two fields the class keeps no state between calls. Every public method returns
 * void and reports its outcome only through the callback it receives, so any follow-up work
 * belongs inside that callback.
 */
public class DoctorCircleBusiness implements IBusiness<Object> {

    /**
     * Held for the lifetime of the instance and passed as the first argument to every request this
     * class builds.
     */
    private Context mContext;
    /**
     * Jackson mapper shared by all calls on this instance. Only canAccessGroupCalendar uses it,
     * because that method alone receives the body as a String that it must parse itself.
     */
    ObjectMapper mapper = new ObjectMapper();

    /**
     * Stores the Context as given. No request is issued until one of the methods below is called.
     */
    public DoctorCircleBusiness(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 获取群组相册列表
     *
     * @param queryParams
     * @param callBack
     */
    public void getDoctorCircleList(final Map<String, String> queryParams, final BusinessCallBack<GroupNoticeResultReturn> callBack) {
        // The try covers only building and enqueuing. A failure there reports 操作失败 at once, while
        // a network failure arrives later through the error listener with 刷新失败.
        try {
            // Each placeholder is filled from the map, and a missing key gives null from Map.get,
            // which String.format writes as the text null. For example, groupid=7, page=2,
            // pagesize=10 and start=10 produce the query groupid=7&page=2&pagesize=10&start=10.
            NormalHttpRequest<GroupNoticeResultReturn> request = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbum/photoAllList?groupid=%s&page=%s&pagesize=%s&start=%s", queryParams.get("groupid"), queryParams.get("page"), queryParams.get("pagesize"), queryParams.get("start")),
                    GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn result) {
                    // The result is forwarded without looking at getStatus(), so a reply with a
                    // non-zero status still reaches onSuccess and the caller must inspect it.
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The Volley message and toString() are logged under the tag TAG. The
                    // VolleyError itself is not passed on, so callers see only code 69634 and the
                    // text 刷新失败.
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "刷新失败"));
                }
            });
            // The listeners above run only after the queue completes this request, never during
            // this call.
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }


    /**
     * 获取关注和好友的信息墙
     *
     * @param queryParams
     * @param callBack
     */
    public void getfollowAndFriendAlbums(final Map<String, String> queryParams, final BusinessCallBack<GroupNoticeResultReturn> callBack) {
        try {
            // No page parameter is sent here; paging uses pagesize and start. For example,
            // pagesize=20, start=40 and contactType=1 give pagesize=20&start=40&contactType=1.
            NormalHttpRequest<GroupNoticeResultReturn> request = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbum/followAndFriendAlbums?pagesize=%s&start=%s&contactType=%s", queryParams.get("pagesize"), queryParams.get("start"), queryParams.get("contactType")),
                    GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn result) {
                    // A status of 0 is the only value treated as success. Any other status becomes
                    // onError with 失败了, so callers of this method never receive a failing result
                    // object through onSuccess.
                    if (result.getStatus() == 0) {
                        callBack.onSuccess(result);
                    } else {

                        callBack.onError(new BusinessError(69634, "失败了"));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "刷新失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }


    /**
     * 单个信息墙展示
     *
     * @param queryParams
     * @param callBack
     */
    public void getONEPhoto(final Map<String, String> queryParams, final BusinessCallBack<GroupNoticeResultReturn> callBack) {
        try {
            // The album is looked up by the map entry under the key albumlid, which is sent as the
            // id parameter. A map that holds only albumid, the key delPhotoAlbum reads, would send
            // the text null.
            NormalHttpRequest<GroupNoticeResultReturn> request = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbum/getAlbum?id=%s", queryParams.get("albumlid")),
                    GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn result) {
                    // No status check, so a reply for an album the server could not find still
                    // arrives through onSuccess.
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "刷新失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }


    /**
     * 按用户获取相册列表
     *
     * @param queryParams
     * @param callBack
     */
    public void getPhotoAlbumByUid(final Map<String, String> queryParams, final BusinessCallBack<GroupNoticeResultReturn> callBack) {
        try {
            // The uid entry is sent as created_by, together with page, pagesize, album_type and
            // start. For example, uid=5, page=1, pagesize=10, album_type=0 and start=0 give
            // created_by=5&page=1&pagesize=10&album_type=0&start=0.
            NormalHttpRequest<GroupNoticeResultReturn> request = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbum/photoList?created_by=%s&page=%s&pagesize=%s&album_type=%s&start=%s", queryParams.get("uid"), queryParams.get("page"), queryParams.get("pagesize"), queryParams.get("album_type"), queryParams.get("start")),
                    GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    // Network failures here report 操作失败 instead of the 刷新失败 used by the other list
                    // requests, so both failure paths of this method give the same text.
                    callBack.onError(new BusinessError(69634, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 删除信息墙
     *
     * @param queryParams
     * @param callBack
     */
    public void delPhotoAlbum(final Map<String, String> queryParams, final BusinessCallBack<CreateCommentReturn> callBack) {
        // The albumid value is logged before the request is built, so the log shows it even when
        // building the request fails.
        Log.i("TAG", "parame.get(albumid)  " + queryParams.get("albumid"));
        try {
            // The deletion is sent as a GET with album_id taken from the albumid key. The reply is
            // parsed as CreateCommentReturn, the same type delComment uses.
            NormalHttpRequest<CreateCommentReturn> request = new NormalHttpRequest<CreateCommentReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbum/delAlbum?album_id=%s", queryParams.get("albumid")),
                    CreateCommentReturn.class, null, new Response.Listener<CreateCommentReturn>() {
                @Override
                public void onResponse(CreateCommentReturn result) {
                    // No status check: a reply reporting that nothing was deleted still arrives
                    // through onSuccess, and the caller must read its fields.
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "删除失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }


    /**
     * 删除跟帖
     *
     * @param queryParams
     * @param callBack
     */
    public void delComment(final Map<String, String> queryParams, final BusinessCallBack<CreateCommentReturn> callBack) {
        Log.i("TAG", "parame.get(commentid)  " + queryParams.get("commentid"));
        try {
            // The commentid key is sent as comment_id to the photoAlbumComment path, not the
            // photoAlbum path used by the album calls.
            NormalHttpRequest<CreateCommentReturn> request = new NormalHttpRequest<CreateCommentReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbumComment/delReply?comment_id=%s", queryParams.get("commentid")),
                    CreateCommentReturn.class, null, new Response.Listener<CreateCommentReturn>() {
                @Override
                public void onResponse(CreateCommentReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    // Network failures on both delete calls report 删除失败, while setup failures in
                    // the catch below report 操作失败.
                    callBack.onError(new BusinessError(69634, "删除失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 关注
     *
     * @param queryParams
     * @param callBack
     */

    public void addGuanzhu(final Map<String, String> queryParams, final BusinessCallBack<GroupRoleReturn> callBack) {
        try {
            // Both uid and target come from the map. The reply is parsed as GroupRoleReturn, the
            // type shared by the follow, block, opt-out and collection calls, and is passed on
            // unchecked.
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/addToFollow?uid=%s&target=%s", queryParams.get("uid"), queryParams.get("target")),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }
    /**
     * 取消关注
     *
     * @param queryParams
     * @param callBack
     */

    public void removeGuanzhu(final Map<String, String> queryParams, final BusinessCallBack<GroupRoleReturn> callBack) {
        try {
            // Same query shape as addGuanzhu, so one map with uid and target serves both; only the
            // path differs.
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/removeFromFollow?uid=%s&target=%s", queryParams.get("uid"), queryParams.get("target")),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }



    /**
     * 是否被存在黑名单
     *
     * @param callBack
     */

    public void isBlocked(String parame, final BusinessCallBack<GroupRoleReturn> callBack) {
        // Takes the target as a plain String instead of a map, and sends only target with no uid
        // parameter.
        try {
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/isBlocked?target=%s", parame),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    // No field is inspected here, so deciding what the GroupRoleReturn means is
                    // left to the caller.
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 判断是否能接受其他人的信息
     *
     * @param callBack
     */

    public void isOptOut(String parame, final BusinessCallBack<GroupRoleReturn> callBack) {
        try {
            // Same shape as isBlocked with a different path. The two are separate requests, so a
            // caller that needs both issues two calls whose callbacks may arrive in either order.
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/isOptOut?target=%s", parame),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }
    /**
     * 设置黑名单或消息接收状态
     * @param target
     * @param action
     * @param callBack
     */

    public void  operateOptBlock(String target,String action, final BusinessCallBack<GroupRoleReturn> callBack) {
        try {
            // target and action are inserted into the query unchanged. This method does not check
            // action against any set of values.
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/operateOptBlock?target=%s&action=%s", target,action),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 收藏
     *
     * @param callBack
     */
    public void  addCollect(String Albumid, final BusinessCallBack<GroupRoleReturn> callBack) {
        try {
            // The album id argument is sent as albumId on the user path. A null argument is
            // formatted as the text null.
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/addCollection?albumId=%s", Albumid),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }
    /**
     * 取消收藏
     *
     * @param callBack
     */
    public void  deleteCollect(String Albumid, final BusinessCallBack<GroupRoleReturn> callBack) {
        try {
            // Takes the same id string that addCollect takes and sends it under the same albumId
            // name, differing only in path.
            NormalHttpRequest<GroupRoleReturn> request = new NormalHttpRequest<GroupRoleReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/deleteCollection?albumId=%s", Albumid),
                    GroupRoleReturn.class, null, new Response.Listener<GroupRoleReturn>() {
                @Override
                public void onResponse(GroupRoleReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }


    /**
     * 获取收藏列表
     *
     * @param callBack
     */

    public void getCollectList(final Map<String, String> queryParams, final BusinessCallBack<GroupNoticeResultReturn> callBack) {
        try {
            // Paging here uses page and pagesize only, with no start, and other map keys are
            // ignored. For example, page=3 and pagesize=15 give page=3&pagesize=15.
            NormalHttpRequest<GroupNoticeResultReturn> request = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/user/getCollectionList?page=%s&pagesize=%s", queryParams.get("page"), queryParams.get("pagesize")),
                    GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn result) {
                    // Unlike getfollowAndFriendAlbums, which returns the same type, this forwards
                    // any status to onSuccess.
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "刷新失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 这个是获取vip相册列表
     *
     * @param queryParams
     * @param callBack
     */
    public void getVipAlbumsList(final Map<String, String> queryParams, final BusinessCallBack<GroupNoticeResultReturn> callBack) {
        try {
            // Reads the camel-case key albumType, whereas getPhotoAlbumByUid reads album_type. A
            // value stored under the other key leaves this parameter as null.
            NormalHttpRequest<GroupNoticeResultReturn> request = new NormalHttpRequest<GroupNoticeResultReturn>(mContext, Request.Method.GET,

                    String.format("https://app.circle.example/photoAlbum/vipAlbums?pagesize=%s&start=%s&albumType=%s", queryParams.get("pagesize"), queryParams.get("start"), queryParams.get("albumType")),
                    GroupNoticeResultReturn.class, null, new Response.Listener<GroupNoticeResultReturn>() {
                @Override
                public void onResponse(GroupNoticeResultReturn result) {
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "刷新失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * Requests one user's calendar using the map keys uid, year and month, for example uid=5 and
     * month=3, and parses the reply into CalendarGroupReturn.
     */
    public void getCalendarByUser(final Map<String, String> queryParams, final BusinessCallBack<CalendarGroupReturn> callBack) {
        try {
            NormalHttpRequest<CalendarGroupReturn> request = new NormalHttpRequest<CalendarGroupReturn>(mContext, Request.Method.GET,

                    String.format("https://app.circle.example/calendar/getCalendarByUser?uid=%s&year=%s&month=%s", queryParams.get("uid"), queryParams.get("year"), queryParams.get("month")), CalendarGroupReturn.class, null, new Response.Listener<CalendarGroupReturn>() {
                @Override
                public void onResponse(CalendarGroupReturn result) {
                    // The parsed result is serialized with fastjson only for the log, on every
                    // response and before the callback. No status check follows, so every parsed
                    // reply reaches onSuccess.
                    Log.i("TAG", JSON.toJSONString(result));
                    callBack.onSuccess(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * Same as the user calendar but keyed by gid and with an extra day value, parsed into
     * CalendarGroupsReturn. A missing day key is sent as the text null.
     */
    public void getCalendarByGroup(final Map<String, String> queryParams, final BusinessCallBack<CalendarGroupsReturn> callBack) {
        try {
            NormalHttpRequest<CalendarGroupsReturn> request = new NormalHttpRequest<CalendarGroupsReturn>(mContext, Request.Method.GET,

                    String.format("https://app.circle.example/calendar/getCalendarByGroup?gid=%s&year=%s&month=%s&day=%s", queryParams.get("gid"), queryParams.get("year"), queryParams.get("month"), queryParams.get("day")), CalendarGroupsReturn.class, null, new Response.Listener<CalendarGroupsReturn>() {
                @Override
                public void onResponse(CalendarGroupsReturn result) {
                    Log.i("TAG", JSON.toJSONString(result));

                    // Status 0 is the only success. Any other status becomes onError with 失败了, the
                    // same text the error listener uses, so the message cannot separate a refused
                    // request from a network failure.
                    if (result.getStatus() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onError(new BusinessError(69634, "失败了"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }



    /**
     * Sends gid, uid and ym. Here ym is one combined value passed through as given, not separate
     * year and month values as in the two calendar calls above.
     */
    public void getUserTime(final Map<String, String> queryParams, final BusinessCallBack<CalendarUserReturn> callBack) {
        try {
          NormalHttpRequest<CalendarUserReturn> request = new NormalHttpRequest<CalendarUserReturn>(mContext, Request.Method.GET,

                    String.format("https://app.circle.example/calendar/getUserTime?gid=%s&uid=%s&ym=%s", queryParams.get("gid"),queryParams.get("uid") ,queryParams.get("ym") ), CalendarUserReturn.class, null, new Response.Listener< CalendarUserReturn>() {
                @Override
                public void onResponse(CalendarUserReturn result) {
                    Log.i("TAG", JSON.toJSONString(result));

                    // Same rule as getCalendarByGroup: only status 0 reaches onSuccess, and
                    // everything else reports 失败了.
                    if (result.getStatus() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onError(new BusinessError(69634, "失败了"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "失败了"));
                }
            });

            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * Sends only gid. The reply reuses CalendarGroupReturn, the type getCalendarByUser parses, but
     * unlike that method this one checks the status.
     */
    public void getSubGroup(final Map<String, String> queryParams, final BusinessCallBack<CalendarGroupReturn> callBack) {
        try {
            NormalHttpRequest<CalendarGroupReturn> request = new NormalHttpRequest<CalendarGroupReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/calendar/getSubGroup?gid=%s", queryParams.get("gid")),
                    CalendarGroupReturn.class, null, new Response.Listener<CalendarGroupReturn>() {
                @Override
                public void onResponse(CalendarGroupReturn result) {
                    Log.i("TAG", JSON.toJSONString(result));

                    if (result.getStatus() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onError(new BusinessError(69634, "失败了"));
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    // A network failure reports 操作失败 while a non-zero status reports 失败了, so for
                    // this method the text separates the two cases.
                    callBack.onError(new BusinessError(69634, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 获取通知信息
     *
     * @param queryParams
     * @param callBack
     */
    public void getNortification(final Map<String, String> queryParams, final BusinessCallBack<NortificationsReturn> callBack) {
        try {
            // The commentId key is sent under the same name to the photoAlbumComment path. Note
            // the different case from the commentid key read by delComment.
            NormalHttpRequest<NortificationsReturn> request = new NormalHttpRequest<NortificationsReturn>(mContext, Request.Method.GET,
                    String.format("https://app.circle.example/photoAlbumComment/getNortification?commentId=%s", queryParams.get("commentId")),
                    NortificationsReturn.class, null, new Response.Listener<NortificationsReturn>() {
                @Override
                public void onResponse(NortificationsReturn result) {
                    Log.i("TAG", JSON.toJSONString(result));

                    // A non-zero status and a network failure both report 操作失败 here, so the
                    // message alone does not tell them apart.
                    if (result.getStatus() == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onError(new BusinessError(69634, "操作失败"));

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69634, "操作失败"));
        }
    }

    /**
     * 　友情链接的网址
     */
    public void getFriendWebList(final BusinessCallBack<FriendLinkReturn> callBack) {
        try {
            NormalHttpRequest<FriendLinkReturn> request = new NormalHttpRequest<FriendLinkReturn>(mContext, Request.Method.GET,
                    "https://app.circle.example/admin/friendLink",
                    FriendLinkReturn.class, null, new Response.Listener<FriendLinkReturn>() {
                @Override
                public void onResponse(FriendLinkReturn result) {
                    // Only status 0 is passed on; any other status reports 失败了.
                    if (result.getStatus() == 0) {
                        callBack.onSuccess(result);
                    } else {

                        callBack.onError(new BusinessError(69634, "失败了"));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "  * " + error.toString());
                    callBack.onError(new BusinessError(69634, "操作失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            // This catch reports code 69639 with 获取失败, while both listeners above use 69634. The
            // code a caller sees therefore depends on whether the failure happened before or after
            // enqueueing.
            callBack.onError(new BusinessError(69639, "获取失败"));
        }

    }


    /**
     * 当前用户是否拥有权限查看群组日历
     *
     * @param callBack
     */
    public void canAccessGroupCalendar(final BusinessCallBack<String> callBack) {
        // Asks the server whether the current user may view the group calendar. No user or group
        // is sent, and the answer is delivered as a String.
        try {
            // The listener type is Response.Listener<String>, so the body arrives as text and is
            // parsed here with the shared mapper instead of by the request.
            StringHttpRequest request = new StringHttpRequest(mContext, Request.Method.GET, "https://app.circle.example/calendar/canAccessGroupCalendar", new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The whole StringReturn is reduced to its success field, cast to String,
                        // before being passed on. The status of the reply is not examined.
                        StringReturn stringReturn = mapper.readValue(result, StringReturn.class);
                        callBack.onSuccess((String) stringReturn.getSuccess());
                    } catch (JsonParseException e) {
                        // On a parse or mapping failure the exception is printed, and the
                        // callback receives onError.
                        e.printStackTrace();
                        callBack.onError(new BusinessError(69639, "获取失败"));
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        callBack.onError(new BusinessError(69639, "获取失败"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.onError(new BusinessError(69639, "获取失败"));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("TAG", "error  " + error.getMessage() + "   * " + error.toString());
                    // Every failure path in this method, whether network, parsing or setup, uses
                    // 69639 and 获取失败, unlike the 69634 used by the request methods above.
                    callBack.onError(new BusinessError(69639, "获取失败"));
                }
            });
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new BusinessError(69639, "获取失败"));
        }
    }

}
