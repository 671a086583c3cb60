/*
 * Sends game analytics calls to GlobalSDKGamePlatform, each with GameContext.CONTEXT as the
 * context. logEvent takes an event id and a JSON string, pulls a fixed set of fields out of it and
 * picks the tracking call from the id. logEventRole picks one of four role calls from a numeric
 * action. logEventJapanAD turns a JSON string into a map for trackEventAD. No state is kept
 * between calls.
 */
package com.brimemex.xxajh;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wpsdk.global.core.GlobalSDKGamePlatform;

import java.util.HashMap;
import java.util.Map;

import shell.GameContext;
import shell.thirdpart.AnalyticsSDK;

public class OneAnalyticsSDK implements AnalyticsSDK {
	
	@Override
	public void logEvent(String eventID,String arg){
		JsonParser parser = new JsonParser();
		// The string is parsed twice: once here as a tree to read named fields, and again below
		// with Gson as a map for the generic event calls.
		JsonElement element = parser.parse(arg);
		JsonObject jsonObject = null;

		// A JSON array or primitive gives an empty object instead, so all the fields below fall
		// back to "".
		if (element.isJsonObject()) {
			jsonObject = element.getAsJsonObject();
		} else {
			jsonObject = new JsonObject();
		}

		// Each missing key becomes "", so a tracking call always gets a string. For example,
		// {"url":"u","error":"timeout"} gives url "u", errorString "timeout", and ip, port,
		// roleid, serverid, vip and level all "".
		String ip = jsonObject.get("ip")==null?"":jsonObject.get("ip").getAsString();
		String port = jsonObject.get("port")==null?"":jsonObject.get("port").getAsString();
		String errorString = jsonObject.get("error")==null?"":jsonObject.get("error").getAsString();
		String url = jsonObject.get("url")==null?"":jsonObject.get("url").getAsString();
		String roleid = jsonObject.get("roleid")==null?"":jsonObject.get("roleid").getAsString();
		String serverid = jsonObject.get("serverid")==null?"":jsonObject.get("serverid").getAsString();
		String vip = jsonObject.get("vip")==null?"":jsonObject.get("vip").getAsString();
		String level = jsonObject.get("level")==null?"":jsonObject.get("level").getAsString();
		
		Gson gson = new Gson();
		// Gson reads JSON numbers into a Map<String,Object> as Double, so a level of 5 arrives in
		// the map as 5.0.
		Map<String, Object> map = gson.fromJson(arg, Map.class);
		
		// The ids in the CG group send no properties (null). The ids ending in Begin, Error or
		// Success choose a phase string, and only the Error ids pass errorString. Other ids send
		// the whole map.
		switch(eventID){
		    case "gameBeginCG":
		    	GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,null);
		    	break;
		    case "gameSkipCG":
		    	GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,null);
		    	break;
		    case "gameEndCG":
		    	GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,null);
		    	break;
		    case "gameResReqBegin":
		    	// Example: id "gameResReqError" with {"url":"u","error":"timeout"} reaches the
		    	// call below as ("error","u","timeout"), while "gameResReqBegin" with the same
		    	// JSON sends ("begin","u","").
		    	GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(GameContext.CONTEXT,"begin",url,"");
		    	break;
		    case "gameResReqError":
		    	GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(GameContext.CONTEXT,"error",url,errorString);
		    	break;
		    case "gameResReqSuccess":
		    	GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(GameContext.CONTEXT,"success",url,"");
		    	break;
		    case "gameUpdateAssetBegin":
		    	GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(GameContext.CONTEXT,"begin",url,"");
		    	break;
		    case "gameUpdateAssetError":
		    	GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(GameContext.CONTEXT,"error",url,errorString);
		    	break;
		    case "gameUpdateAssetSuccess":
		    	GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(GameContext.CONTEXT,"success",url,"");
		    	break;
		    case "gameResDecBegin":
		    	// The decode events take no url, only the phase and the error text.
		    	GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(GameContext.CONTEXT,"begin","");
		    	break;
		    case "gameResDecError":
		    	GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(GameContext.CONTEXT,"error",errorString);
		    	break;
		    case "gameResDecSuccess":
		    	GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(GameContext.CONTEXT,"success","");
		    	break;
		    case "gameGetServerListBegin":
		    	GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(GameContext.CONTEXT,"begin",url,"");
		    	break;
		    case "gameGetServerListError":
		    	GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(GameContext.CONTEXT,"error",url,errorString);
		    	break;
		    case "gameGetServerListSuccess":
		    	GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(GameContext.CONTEXT,"success",url,"");
		    	break;
		    case "roleLoginErrorSDK":
		    	// Role fields are sent as the strings read above, so numeric JSON values arrive in
		    	// text form.
		    	GlobalSDKGamePlatform.getInstance().trackEventRoleLoginError(GameContext.CONTEXT,roleid,serverid,vip,level,ip,port);
		    	break;
		    case "roleReconnection":
		    	GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,map);
		    	break;
	    	case "Toturial_begin":	    
	    	    GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,map);
	    	    break;
	    	case "Toturial_skip":	    
	    	    GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,map);
	    	    break;
	    	case "Toturial_complete":	    
	    	    GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,map);
	    	    break;
		    default:
		    	// Any id not matched above is still tracked, with the parsed map as its
		    	// properties.
		    	GlobalSDKGamePlatform.getInstance().sdkTrackEvent(GameContext.CONTEXT,eventID,map);
		    	break;
		}
	}
	
	@Override
	public void logEventRole(int action,String roleid,String serverid,int vip,int level,String ip,String port){
		// Actions 1 to 4 mean create, login, update and logout; any other value sends nothing.
		switch(action){
		    case 1:
		    	// vip and level are turned into decimal strings, so vip 3 and level 40 are sent as
		    	// "3" and "40".
		    	GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(GameContext.CONTEXT,roleid,serverid,String.valueOf(vip),String.valueOf(level),ip,port);
		    	break;
		    case 2:
		    	GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(GameContext.CONTEXT,roleid,serverid,String.valueOf(vip),String.valueOf(level),ip,port);
		    	break;
		    case 3:
		    	// Update and logout do not send ip and port.
		    	GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(GameContext.CONTEXT,roleid,serverid,String.valueOf(vip),String.valueOf(level));
		    	break;
		    case 4:
		    	GlobalSDKGamePlatform.getInstance().trackEventRoleLogout(GameContext.CONTEXT,roleid,serverid,String.valueOf(vip),String.valueOf(level));
		    	break;    	
		}
		
		return;
	}
	
	@Override
	public void logEventJapanAD(String eventId , String args) {
		// A null or empty string is replaced with "{}" so that Gson yields an empty map rather
		// than null.
		if(args==null || args.isEmpty()) {
			args="{}";
		}
		Gson gson = new Gson();
		// The map's numeric values are Double, as in logEvent.
		HashMap<String, Object> map = gson.fromJson(args, HashMap.class);
		GlobalSDKGamePlatform.getInstance().trackEventAD(GameContext.CONTEXT,eventId,map);
		return;
	}
}
