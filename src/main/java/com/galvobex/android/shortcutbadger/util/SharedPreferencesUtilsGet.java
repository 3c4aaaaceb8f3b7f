/*
 * Reads JSON strings cached by SharedPreferencesUtil under fixed keys and converts them into user,
 * group, contact, icon-map and notification objects. Single-object getters return null when the
 * key is empty or parsing fails, and list and map getters return an empty collection. setCmdNew is
 * the only method here that writes. It parses a backtick/apostrophe message into a CmdNewModel,
 * puts it at the front of CMD_NEW_LIST, raises CMD_NEW_NUM, and then asks DoctorCircleBusiness for
 * that comment's notifications, which its callback appends to CMD_NEW_INFO_LIST. getCmdNew and
 * getNewMessage read those two lists back.
 */
package com.galvobex.android.shortcutbadger.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.model.CmdNewModel;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.CommentNortification;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.NortificationsReturn;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences get the corresponding information
 * 
 * 
 */
public class SharedPreferencesUtilsGet {

	
	/**
	 * Context used for every SharedPreferencesUtil call and for the DoctorCircleBusiness that
	 * setCmdNew creates.
	 */
	private Context mContext;
	
	public SharedPreferencesUtilsGet(Context context){
		mContext = context;
	}
	
	/**
	 *  get  user information
	 * @return
	 */
	public User getUser(){	
		User user = null;
		String userInfo = (String) SharedPreferencesUtil.getData(mContext, "JOSNINFO", "");
		// The result stays null when JOSNINFO is empty or fastjson throws, so callers must handle
		// null.
		if (userInfo != null && !"".equals(userInfo)) {
			try {
				user = JSON.parseObject(userInfo, User.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	

	/**
	 *  get  group information
	 * @return
	 */
	public Group getGroup(){
		Group group = null;
		String Info = (String) SharedPreferencesUtil.getData(mContext, "REST_API_GROUP_LIST", "");
		// Same rule as getUser: empty or unparseable data gives null, not an empty Group.
		if (Info != null && !"".equals(Info)) {
			try {
				group = JSON.parseObject(Info, Group.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return group;	
	}
	
	
	/**
	 *  get  user follow information
	 * @return
	 */
	public List<UserContact> getAttentionList() {
		// Starts as an empty list so the method never returns null; addAll runs only after
		// parseArray succeeds, so a failure yields an empty list, not a partial one.
		List<UserContact> data = new ArrayList<UserContact>();
		String Info = (String) SharedPreferencesUtil.getData(mContext, "FOLLOW_LIST", "");
		if (Info != null && !"".equals(Info)) {
			try {
				data.addAll(JSON.parseArray(Info, UserContact.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}


	/**
	 * get group icon
	 * @return
	 */
	public HashMap<String,Object> getGroupIcon(){
		HashMap<String,Object> data = new HashMap<String,Object>();
		// Uses Jackson rather than fastjson; reading into a raw HashMap gives JSON objects as
		// nested maps and arrays as lists.
		ObjectMapper mapper = new ObjectMapper();
		String Info = (String) SharedPreferencesUtil.getData(mContext, "PREFERENCES_KEY_GROUPICON", "");
		if (Info != null && !"".equals(Info)) {
			try {
				data.putAll(mapper.readValue(Info, HashMap.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	
	}
	
	//album mesage
	public void setCmdNew(String json,boolean isSaveOrClear) {
		//获取
		final String cmdInfo = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_LIST", "");
		// The count is stored as text and is parsed only in the branch where CMD_NEW_LIST is
		// non-empty.
		final String cmdNum = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_NUM", "");
		final String cmdinfolist = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_INFO_LIST", "");
		// The async callback reads the info list again when it runs, so it appends to the latest saved list.
		final List<CommentNortification> cnf  = new ArrayList<CommentNortification>();
		// The new entry goes in first and stored entries follow, so the newest message is at index
		// 0 of the saved array.
		final List<CmdNewModel> cmdList  = new ArrayList<CmdNewModel>();
		// true adds the message in json; false ignores json and resets all three keys.
		if(isSaveOrClear){
		// A non-empty stored list means there are entries to merge and a count to raise; otherwise
		// the else branch starts a new list with count "1".
		if (cmdInfo != null && !"".equals(cmdInfo)) {
			try {
				final CmdNewModel model = new CmdNewModel();
				// json is key'value pairs separated by backticks, for example
				// "nickName'abc`album_id'42" splits into "nickName'abc" and "album_id'42"; a null
				// json throws here and the catch leaves storage unchanged.
				String[] chen = json.split("`");
				for(int i=0;i<chen.length;i++){
					String[] s = chen[i].split("'");
					// Pairs that don't split into exactly two parts are skipped: "nickName'" gives
					// one part because split drops trailing empty strings, and an apostrophe
					// inside the value gives three. Unknown keys are ignored and their fields stay
					// unset.
					if(s.length==2){
						if ("abumType".equals(s[0])) {
							model.setAbumType(s[1]);
						} else if ("nickName".equals(s[0])) {
							model.setNickName(s[1]);
						} else if ("fullName".equals(s[0])) {
							model.setFullName(s[1]);
						} else if ("album_id".equals(s[0])) {
							model.setAlbum_id(s[1]);
						}else if ("comment_id".equals(s[0])) {
							model.setComment_id(s[1]);
						}else if ("userIcon".equals(s[0])) {
							model.setUserIcon(s[1]);
						}
						
					}
				}
				cmdList.add(model);
				// If the stored text isn't a JSON array, parseArray throws before anything is
				// saved.
				cmdList.addAll(JSON.parseArray(cmdInfo, CmdNewModel.class));
				String ci = JSON.toJSONString(cmdList);
				// This parse comes before both saves, so an empty or non-numeric count aborts the
				// whole update: nothing is written and no request is sent. A stored "3" becomes
				// "4".
				int num = Integer.parseInt(cmdNum);
				num = num + 1;
				SharedPreferencesUtil.saveData(mContext, "CMD_NEW_LIST", ci);
				SharedPreferencesUtil.saveData(mContext, "CMD_NEW_NUM", String.valueOf(num));

				//获取通知消息
				Map<String, String> pama = new HashMap<String, String>();
				pama.put("commentId", String.valueOf(model.getComment_id()));
				// onMessage and onError do nothing, so a failed request leaves CMD_NEW_LIST and
				// the count updated but CMD_NEW_INFO_LIST unchanged.
				new DoctorCircleBusiness(mContext).getNortification(pama, new IBusiness.BusinessCallBack<NortificationsReturn>() {

					@Override
					public void onSuccess(NortificationsReturn results) {
						// A null or empty success list writes nothing.
						if(results.getSuccess()!=null&&results.getSuccess().size()!=0){
						String latestinfolist = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_INFO_LIST", "");
						if(latestinfolist!=null&&!"".equals(latestinfolist))
							cnf.addAll(JSON.parseArray(latestinfolist, CommentNortification.class));
						// New results are appended after stored ones, the reverse of CMD_NEW_LIST;
						// the raw Collection cast means their element type isn't checked here.
						cnf.addAll((Collection) results.getSuccess());
						String cmdnewinfo = JSON.toJSONString(cnf);
						SharedPreferencesUtil.saveData(mContext, "CMD_NEW_INFO_LIST", cmdnewinfo);
						}
					}

					@Override
					public void onMessage(String msg) {
						
					}

					@Override
					public void onError(DirectorError exception) {
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No stored entries: the list holds only this message and the count is set to "1"
			// without reading the old value.
			try {
				CmdNewModel model =  new CmdNewModel();
				String[] chen = json.split("`");
				for(int i=0;i<chen.length;i++){
					String[] s = chen[i].split("'");
					if(s.length==2){
						if ("abumType".equals(s[0])) {
							model.setAbumType(s[1]);
						} else if ("nickName".equals(s[0])) {
							model.setNickName(s[1]);
						} else if ("fullName".equals(s[0])) {
							model.setFullName(s[1]);
						} else if ("album_id".equals(s[0])) {
							model.setAlbum_id(s[1]);
						}else if ("comment_id".equals(s[0])) {
							model.setComment_id(s[1]);
						}else if ("userIcon".equals(s[0])) {
							model.setUserIcon(s[1]);
						}
						
					}
				}
				
				cmdList.add(model);
				String ci = JSON.toJSONString(cmdList);
				SharedPreferencesUtil.saveData(mContext, "CMD_NEW_LIST", ci);
				SharedPreferencesUtil.saveData(mContext, "CMD_NEW_NUM", "1");
				//获取通知消息
				Map<String, String> pama = new HashMap<String, String>();
				pama.put("commentId", String.valueOf(model.getComment_id()));
				new DoctorCircleBusiness(mContext).getNortification(pama, new IBusiness.BusinessCallBack<NortificationsReturn>() {

					@Override
					public void onSuccess(NortificationsReturn results) {
						if(results.getSuccess()!=null&&results.getSuccess().size()!=0){
						// Appends to what a later entry's callback may have saved meanwhile.
						List<CommentNortification> merged = new ArrayList<CommentNortification>();
						String latestinfolist = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_INFO_LIST", "");
						if(latestinfolist!=null&&!"".equals(latestinfolist))
							merged.addAll(JSON.parseArray(latestinfolist, CommentNortification.class));
						merged.addAll((Collection) results.getSuccess());
						String cmdnewinfo = JSON.toJSONString(merged);
						SharedPreferencesUtil.saveData(mContext, "CMD_NEW_INFO_LIST", cmdnewinfo);
						}
					}

					@Override
					public void onMessage(String msg) {
						
					}

					@Override
					public void onError(DirectorError exception) {
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}else{
			// Empty strings are what every getter here treats as nothing stored.
			Log.i("TAG", "clear  数据");
			SharedPreferencesUtil.saveData(mContext, "CMD_NEW_LIST", "");
			SharedPreferencesUtil.saveData(mContext, "CMD_NEW_NUM", "0");
			SharedPreferencesUtil.saveData(mContext, "CMD_NEW_INFO_LIST", "");
		}
	}

	//get set collect  abum  message
	public List<CmdNewModel> getCmdNew() {
		// Entries come back newest first, in the order setCmdNew saved them; missing or
		// unparseable data gives an empty list.
		String Info = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_LIST", "");
		List<CmdNewModel> cmdList = new ArrayList<CmdNewModel>();
		if (Info != null && !"".equals(Info)) {
			try {
				cmdList.addAll(JSON.parseArray(Info, CmdNewModel.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cmdList;
	}
	
	/**
	 *  get new comment notifications
	 * @return
	 */
	public List<CommentNortification> getNewMessage() {
 
		// Older notifications come first, and those appended later by setCmdNew's callback follow;
		// an empty or unparseable value gives an empty list.
		final String cmdInfo = (String) SharedPreferencesUtil.getData(mContext, "CMD_NEW_INFO_LIST", "");
		final List<CommentNortification> cmdList = new ArrayList<CommentNortification>();
		if (cmdInfo != null && !"".equals(cmdInfo)) {
			try {	
				cmdList.addAll(JSON.parseArray(cmdInfo, CommentNortification.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cmdList;
	}
	
	
	/**
	 *  获取关闭了声音和震动的群组ID
	 * @return
	 */
	public List<String> getGroupsOfNotificationDisabled() {
 
		// No method in this class writes this key; a value that isn't a JSON array of strings
		// gives an empty list.
		final String info = (String) SharedPreferencesUtil.getData(mContext, "NOTIFYBYSOUNDANDVIBRATELISTKEY", "");
		final List<String> cmdList = new ArrayList<String>();
		if (info != null && !"".equals(info)) {
			try {	
				cmdList.addAll(JSON.parseArray(info, String.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cmdList;
	}
}
