/*
 * A user-defined statistics event: it prefixes the event name and turns a string map into the JSON
 * value that the base class sends.
 */
package com.rallara.gameplatform.statistics.event.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户自定义 统计类型
 */
public   class UserDefineEventEntity extends BaseEventEntity {
	HashMap<String ,String > valueMap ;
	
	
	public UserDefineEventEntity(String eventname,HashMap<String, String> map){
		// For example, the name "login" gives the event id "fe_login".
		this.eventId = "fe_" +  eventname ;
		this.valueMap = map  ;
	}
	

	@Override 
	public JSONObject getEventJsonValue() {
		JSONObject result = null ;
		// A null map gives a null value, which getEventValue turns into "".
		if(valueMap!=null)
		{
			 result = new JSONObject() ;
			//将map 换成 json 格式
			try {
				Set<Map.Entry<String ,String>> set =  valueMap.entrySet() ;
				for(Map.Entry<String ,String> entry: set){
					result.put(entry.getKey(), entry.getValue()) ;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return  result  ;
	}
	

}
