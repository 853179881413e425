/*
 * Represents one alarm message for display and storage: its text, time in milliseconds, alarm type
 * code, channel and the name of the device it came from. changeToMessageinfo builds one from a
 * TAlarmFrame and its PlayNode, turning known alarm codes into localized strings from the app
 * resources. Instances are Serializable with a fixed serialVersionUID.
 */
package com.PrireTec.entity;

import android.content.Context;

import com.PrireTec.R;
import com.Player.Source.TAlarmFrame;

import java.io.Serializable;

public class MessageInfo implements Serializable{
	private static final long serialVersionUID = -5366779138672839945L;
	String name = "";
	String message = "";
	
	long time = 0;
	int type = -1;
	int channel = 0;		
    
    public MessageInfo() {
    	}
    
    /**
     * Copies only the channel; message and name stay empty and type stays -1.
     */
    public MessageInfo(TAlarmFrame info){
    	channel = info.Channel;
    }
    public MessageInfo(String msg, long time, int type, int channel, String name){
    	this.message = msg;
    	this.time = time;
    	this.type  = type;
    	this.channel = channel;
    	this.name = name;
    	}
    
    public String getName() {
		return name;
	}
    
    public void setName(String name) {
		this.name = name;
	}
    
    public String getMessage() {
		return message;
	    }
    
    public void setMessage(String message) {
		this.message = message;
	    }
    
    public long getTime() {
		return time;
	}
   
 /**
  * Takes text and falls back to 0 when it does not parse as a long; setChannel does the same with
  * int.
  */
 public void setTime(String time) {
		try {
			this.time = Long.parseLong(time);
		} catch (Exception e) {
			this.time = 0;
		}
	}

public int getType() {
	return type;
		}

public void setType(int type) {
	this.type = type;
      }

public int getChannel() {
	return channel;
}

public void setChannel(String channel) {
	try {
		this.channel = Integer.parseInt(channel);
		} catch (Exception e) {
		this.channel = 0;
               }
}
	
	/**
	 * Codes 2, 3, 4, 5, 7 and 20 get a resource string, and any other code becomes its decimal
	 * text, so 9 gives "9". The time stamp is the phone's clock at conversion, not a value read
	 * from the frame.
	 */
	public static MessageInfo changeToMessageinfo(Context con,PlayNode node, TAlarmFrame info){
		String msg = null;
		
		if(info.nAlarmType == 2){
			msg =  con.getResources().getString(R.string.alarm_motion_detect);
		}else if(info.nAlarmType == 3){
			msg = con.getResources().getString(R.string.alarm_video_loss);
		}else if(info.nAlarmType == 4){
			msg = con.getResources().getString(R.string.alarm_hdd_space);
		}else if(info.nAlarmType == 5){
			msg = con.getResources().getString(R.string.alarm_hideAlarm);
		}else if(info.nAlarmType == 20){
			msg = con.getResources().getString(R.string.alarm_ioalarm);
		}
		else if(info.nAlarmType == 7){
			msg = con.getResources().getString(R.string.alarm_hdd_loss);
		}
		else{
		   msg = "" + info.nAlarmType;
		}
		long time = System.currentTimeMillis();
		return new MessageInfo(msg, time, info.nAlarmType, info.Channel,
				node.getNodeName());
		}
	}
