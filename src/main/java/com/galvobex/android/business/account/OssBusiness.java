/*
 * Wraps the server's folder and file storage endpoints in asynchronous methods that report back
 * through IBusiness.BusinessCallBack. The two directory reads send a GET with query parameters as
 * a typed NormalHttpRequest; the other methods send a multipart POST of string parts and parse the
 * raw body with the shared Jackson mapper. Every method builds its request and adds it to the
 * application-wide queue, then returns at once, so results arrive later through the callback. An
 * errcode of 200 goes to onSuccess and any other code goes to onMessage with the server's text.
 * The exceptions are the directory reads, which turn code 42108 into an empty successful result;
 * transport or parse failures go to onError.
 */
package com.galvobex.android.business.account;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvobex.android.api.common.NewSuccess;
import com.galvobex.android.api.oss.FileModel;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.TwoLevelDirectory;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;
import com.galvobex.android.business.error.BusinessError;
import com.galvobex.android.business.validation.FormValidation;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.network.http.NormalHttpRequest;
import com.galvobex.android.network.http.multi.MultipartEntity;
import com.galvobex.android.network.http.multi.MultipartRequest;
import com.galvobex.android.ui.director.IBusiness;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance holds a Context and a mapper and can serve any number of calls. No method keeps
 * per-call state in fields, so each request is independent of the others still in flight.
 */
public class OssBusiness implements IBusiness<Object>{

    /**
     * Shared by every multipart response listener below to turn the raw response string into a
     * CreateFolderReturn. It is never reconfigured here, so all those listeners parse with
     * Jackson's default settings.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Handed to every request constructor. It is kept for as long as this object lives, so a
     * short-lived Context passed in stays referenced while requests are pending.
     */
    private Context mContext;

    private FormValidation formValidation;

    /**
     * Only stores the context. The mapper is created by its field initializer before this body
     * runs, so it is ready before any method can be called.
     */
    public OssBusiness(Context context){
        mContext = context;
    }
    //获取第一级目录
    public void getOssOneLevelDirectory(final String uid,final IBusiness.BusinessCallBack<OneLevelFolderReturn> callback){

        // The try covers only building and enqueueing the request. Anything thrown later inside
        // the listeners is not caught here, because those run when the queue delivers, after this
        // method has returned.
        try {
            //create a new request
            NormalHttpRequest<OneLevelFolderReturn> request =new NormalHttpRequest(mContext,
                    Request.Method.GET,
                    String.format("https://api.clinicnet.example/oss/folder/createsolidfolder?uid=%s",uid),
                    OneLevelFolderReturn.class, null,
                    new Response.Listener<OneLevelFolderReturn>() {
                        @Override
                        public void onResponse(OneLevelFolderReturn response) {
                            // 200 is the success code; the parsed response is handed on unchanged.
                            if (response.getErrcode() == 200) {
                                callback.onSuccess(response);
                            } else {
                                // Code 42108 is reported to the caller as success with an empty
                                // folder list rather than as a message. A caller then receives an
                                // object whose msg result is an empty List<FolderModel>, not null,
                                // so a list view can render zero rows without a null check. Only
                                // msg is filled on this synthesized object.
                                if (response.getErrcode()==42108){
                                    OneLevelFolderReturn ofr=new OneLevelFolderReturn();
                                    List<FolderModel> folders=new ArrayList<>();
                                    NewSuccess<List<FolderModel>> success=new NewSuccess<>();
                                    success.setResult(folders);
                                    ofr.setMsg(success);
                                    callback.onSuccess(ofr);
                                }else {
                                    // Any code other than 200 or 42108 shows the server's text.
                                    // This relies on the response carrying a non-null error object
                                    // whose message is filled in.
                                    callback.onMessage(response.getError().getMsg());
                                }

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every VolleyError collapses to code 69641 and a fixed message.
                            // Timeout, no connection and HTTP error status are not told apart, and
                            // the error's own details are dropped.
                            callback.onError(new BusinessError(69641, "连接错误"));
                        }
                    });
            // Add the request to request queue
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        }catch(Exception e){
            e.printStackTrace();
            // Reached only if building or enqueueing threw. It uses the same code 69641 as the
            // network error, but a different fixed text.
            callback.onError(new BusinessError(69641, "连接失败"));
        }

    }

    //获取第二级目录
    public void getOssTwoLevelDirectory(final Map<String, String> map, final IBusiness.BusinessCallBack<TwoLevelDirectoryReturn> callback){

        // Values come from the map by the keys uid, fcode, type and current_code. String.format
        // writes a missing key as the literal text null in the query, so the request is still
        // sent.
        try {
            //create a new request
            NormalHttpRequest<TwoLevelDirectoryReturn> request =new NormalHttpRequest(mContext,
                    Request.Method.GET,
                    String.format("https://api.clinicnet.example/oss/folder/getnextlevelfolder?uid=%s&fcode=%s&type=%s&current_code=%s",map.get("uid"),
                            map.get("fcode"),map.get("type"),map.get("current_code")),
                    TwoLevelDirectoryReturn.class, null,
                    new Response.Listener<TwoLevelDirectoryReturn>() {
                        @Override
                        public void onResponse(TwoLevelDirectoryReturn response) {
                            // Same rule as the first-level read: 200 passes the parsed object
                            // straight to onSuccess.
                            if (response.getErrcode() == 200) {

                                callback.onSuccess(response);
                            } else {
                                // Code 42108 becomes a result list holding exactly one
                                // TwoLevelDirectory whose folders and files are both empty lists.
                                // A caller that reads result element 0 and then its folders and
                                // files gets sizes 0 and 0 instead of an index or null failure.
                                if (response.getErrcode()==42108){
                                    TwoLevelDirectoryReturn tld=new TwoLevelDirectoryReturn();
                                    TwoLevelDirectory directory=new TwoLevelDirectory();
                                    NewSuccess<List<TwoLevelDirectory>> success=new NewSuccess<>();
                                    List<FolderModel> folders=new ArrayList<>();
                                    List<FileModel> files=new ArrayList<>();
                                    List<TwoLevelDirectory> directories=new ArrayList<>();
                                    directory.setFiles(files);
                                    directory.setFolders(folders);
                                    directories.add(directory);
                                    success.setResult(directories);
                                    tld.setMsg(success);
                                    callback.onSuccess(tld);
                                }else {
                                    // Other non-200 codes surface the server message, again
                                    // assuming getError() is populated.
                                    callback.onMessage(response.getError().getMsg());
                                }

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same collapse of every network failure into code 69641 as in the
                            // first-level read.
                            callback.onError(new BusinessError(69641, "连接错误"));
                        }
                    });
            // Add the request to request queue
            GalvoBexApplication.getInstance().addToRequestQueue(request);
        }catch(Exception e){
            e.printStackTrace();
            // Construction or enqueue failure is reported with the same code as a network error.
            callback.onError(new BusinessError(69641, "连接失败"));
        }

    }

    //创建文件夹
    public void createOssFolder(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

         // The request is created first so its multipart entity can be filled below. The listener
         // receives the raw body as a String and parses it itself with the shared mapper, unlike
         // the typed GET requests above.
         MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/createuserfolder",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the full raw server response under the tag TAG on every reply.
                Log.i("TAG", "response :" + response);
                try {
                    // JsonParseException (malformed JSON) and JsonMappingException (JSON that does
                    // not fit CreateFolderReturn) both extend IOException. That is why they are
                    // caught before the IOException clause; reversing the order would not compile.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    // 200 means the folder was created; the parsed object goes to onSuccess as is.
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        // Server-side refusals arrive here with the server's message text, not as
                        // errors.
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    // Parse failures all use code -1 with Jackson's own message, so the caller can
                    // tell them from transport failures.
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Multipart requests use 69633 for network failure, while the GET methods use
                // 69641.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // Parts are added after the request exists but before it is enqueued at the end of the
        // method, so they are in place when the queue sends it.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        // Map keys are renamed to the server's part names: url to folder_url, name to folder_name,
        // and currentCode (camel case here, unlike current_code in the rename and delete methods)
        // to current_code. A missing key yields a null value for its part.
        multipartEntity.addStringPart("uid",map.get("uid"));
        multipartEntity.addStringPart("folder_url",map.get("url"));
        multipartEntity.addStringPart("folder_name",map.get("name"));
        multipartEntity.addStringPart("level",map.get("level"));
        multipartEntity.addStringPart("type",map.get("type"));
        multipartEntity.addStringPart("fcode",map.get("fcode"));
        multipartEntity.addStringPart("current_code",map.get("currentCode"));

        // Logs every map entry, including keys that were not sent as parts.
        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }

    //上传文件
    public void UploadFile(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

        // Follows the same parse-and-dispatch path as createOssFolder, posting to the upload
        // endpoint. The callback receives a CreateFolderReturn here as well.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/uploadfile",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "=======" +
                        "response:" + response);
                try {
                    // Parsed into the same CreateFolderReturn type used by the folder methods, so
                    // the upload reply must have that shape.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The same 69633 network failure code is used by every multipart method in this
                // class.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // Only string parts are added. The file is described by its name, path and suffix as text.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        multipartEntity.addStringPart("uid",map.get("uid"));
        // The map's name and path become file_name and file_path. suffix, level, flag and
        // level_code keep their own names.
        multipartEntity.addStringPart("file_name",map.get("name"));
        multipartEntity.addStringPart("file_path",map.get("path"));
        multipartEntity.addStringPart("suffix",map.get("suffix"));
        multipartEntity.addStringPart("level",map.get("level"));
        multipartEntity.addStringPart("flag",map.get("flag"));
        multipartEntity.addStringPart("level_code",map.get("level_code"));

        // Logs the whole argument map, as the other multipart methods do.
        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }
    //删除文件
public void delFile(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

        // Deletes a file through the same multipart POST and response handling used throughout
        // this class.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/deletefile",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "=======" +
                        "response:" + response);
                try {
                    // A reply that is not valid JSON, or that does not fit the type, ends in
                    // onError with code -1 instead of a message.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        // A non-200 deletion result is shown as the server's message.
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network failure maps to 69633 regardless of cause.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // Sends uid, file_name (from name), type, code and level. The file is identified by code
        // rather than by path.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        multipartEntity.addStringPart("uid",map.get("uid"));
        multipartEntity.addStringPart("file_name",map.get("name"));
        multipartEntity.addStringPart("type",map.get("type"));
        multipartEntity.addStringPart("code",map.get("code"));
        multipartEntity.addStringPart("level",map.get("level"));

        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }
    //文件重命名
    public void fileRename(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

        // Renames a file. The caller passes the new name under name, and the file is identified by
        // current_code.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/modifyfilename",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "=======" +
                        "response:" + response);
                try {
                    // Same shared mapper and result type as the other multipart calls.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Transport failures carry only the fixed code and text.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // Here the identifier key is current_code with an underscore, matching the part name,
        // unlike createOssFolder's currentCode.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        multipartEntity.addStringPart("uid",map.get("uid"));
        multipartEntity.addStringPart("file_name",map.get("name"));
        multipartEntity.addStringPart("current_code",map.get("current_code"));
        multipartEntity.addStringPart("level",map.get("level"));

        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }
    //删除文件夹
    public void delFolder(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

        // Deletes a folder with the same request shape and callback rules as the other multipart
        // methods.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/deletefolder",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "=======" +
                        "response:" + response);
                try {
                    // The parsed result drives the same 200-or-message split.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // All network errors share code 69633.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // The folder is identified by fcode and current_code, and its name is sent under
        // folder_name from the map's name.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        multipartEntity.addStringPart("uid",map.get("uid"));
        multipartEntity.addStringPart("fcode",map.get("fcode"));
        multipartEntity.addStringPart("current_code",map.get("current_code"));
        multipartEntity.addStringPart("folder_name",map.get("name"));
        multipartEntity.addStringPart("type",map.get("type"));

        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }
    //重命名文件夹
    public void folderRename(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

        // Renames a folder, posting to the modify-folder endpoint with the shared parse path.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/modifyfolder",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "=======" +                        "response:" + response);
                try {
                    // Parsed into CreateFolderReturn like every other mutation here.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network failure again maps to 69633.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // The modifyfolder map entry is forwarded as a part of the same name, alongside uid,
        // current_code, folder_name (from name) and type.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        multipartEntity.addStringPart("modifyfolder",map.get("modifyfolder"));
        multipartEntity.addStringPart("uid",map.get("uid"));
        multipartEntity.addStringPart("current_code",map.get("current_code"));
        multipartEntity.addStringPart("folder_name",map.get("name"));
        multipartEntity.addStringPart("type",map.get("type"));

        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }
    //文件夹 移动文件到指定文件夹
    public void moveFile(Map<String, String> map,  final IBusiness.BusinessCallBack<CreateFolderReturn> callback){

        // Moves a file into another folder with the same multipart POST and callback handling.
        MultipartRequest multipartRequest = new MultipartRequest(mContext, Request.Method.POST, "https://api.clinicnet.example/oss/folder/moviefile",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "=======" +                        "response:" + response);
                try {
                    // Success is decided only by errcode 200; the body is not otherwise checked.
                    CreateFolderReturn enrollReturn = mapper.readValue(response, CreateFolderReturn.class);
                    if (enrollReturn.getErrcode() == 200) {

                        callback.onSuccess(enrollReturn);
                    } else {
                        callback.onMessage(enrollReturn.getError().getMsg());
                    }
                } catch (JsonParseException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (JsonMappingException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                } catch (IOException error) {
                    error.printStackTrace();
                    callback.onError(new BusinessError(-1, error.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any network failure during the move is reported with 69633.
                callback.onError(new BusinessError(69633, "连接错误"));
            }

        });

        // Map keys are renamed: current_code becomes file_code, target_path_code becomes
        // to_target_folder_code, and to_level becomes to_target_level, so callers must use the map
        // names on the right.
        MultipartEntity multipartEntity = multipartRequest.getMultiPartEntity();
        multipartEntity.addStringPart("uid",map.get("uid"));
        multipartEntity.addStringPart("file_code",map.get("current_code"));
        multipartEntity.addStringPart("to_target_folder_code",map.get("target_path_code"));
        multipartEntity.addStringPart("to_target_level",map.get("to_level"));

        for (String key:map.keySet()) {
            Log.i("TAG","key :"+key+"====value:"+map.get(key));
        }
        // Add the request to request queue
        GalvoBexApplication.getInstance().addToRequestQueue(multipartRequest);

    }

}
