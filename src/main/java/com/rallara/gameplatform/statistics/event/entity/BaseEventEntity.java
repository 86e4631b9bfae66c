/*
 * Base type for statistics events: a subclass supplies the event id and a JSON value, and send
 * passes both as strings to SendEventLog.
 */
package com.rallara.gameplatform.statistics.event.entity;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.SendEventLog;

import org.json.JSONObject;

/**
 * @Description: 用户 行为 real base 类
 */
public   abstract class BaseEventEntity {

	/** 统计名称**/
	public String eventId ;
	
	/**
	 * 得到事件名称
	 * @return  eventId
	 */
	public String getEventId() {
		return eventId;
	}
	
	/**
	 * 事件值转化为字符串k－y
	 */
	public String getEventValue(){
		// getEventJsonValue is called twice, so a subclass builds its JSON twice; a null value is
		// sent as "".
		return getEventJsonValue() == null ? "" : getEventJsonValue().toString();
	}
	 
	public void send() {
		
//		数据发送
		SendEventLog send = new SendEventLog(RallaRaGA.getContext()) ;
		// Builds a new SendEventLog on the RallaRaGA context for each call.
		send.sendToServer(this.eventId,  this.getEventValue()) ;
	
	}
	
	
	public abstract JSONObject getEventJsonValue();
}
