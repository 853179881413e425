/*
 * Holds app-wide static state: device and event lists, a shared stream client, recording playback
 * info and the file paths of the XML lists. InitAppData must run before the paths are used. It
 * builds each path under /data/data/<package>/ and replaces eventList with a new empty list. This
 * class never assigns nodeList, so it stays null until it is set from outside.
 */
package com.PrireTec.entity;

import android.content.Context;

import com.Player.Core.HbgkStreamClient;
import com.Player.Source.TDeviceInfor_HBGK;

import java.util.ArrayList;
import java.util.List;

public class StreamData
{
	public static final int HBGK = 0x2;
	public static final int MP4FILE = 0x67;
	public static int MediaStreamType = 1;
	public static List<PlayNode> nodeList;
	public static List<MessageInfo> eventList;
	
	public static  List<TDeviceInfor_HBGK> ivPlayNodes=new ArrayList<TDeviceInfor_HBGK>();
	public static HbgkStreamClient tmpHbgkStreamClient;
	public static VodPlayInfo VODPlayInfo = new VodPlayInfo();
	public static String YDTDevice="";
	public static String DeviceXmlname="";
	public static String FavoriteXmlname="";
	public static String EventXmlname="";
	public static List<TDeviceInfor_HBGK> addYDTs=new ArrayList<TDeviceInfor_HBGK>();
	
	public static void InitAppData(Context c){
		DeviceXmlname = "//data//data//"+ c.getPackageName()+"//"+"list.xml";
		FavoriteXmlname = "//data//data//"+c.getPackageName()+"//"+"FavoriteList.xml";
		EventXmlname = "//data//data//"+ c.getPackageName()+"//"+"EventList.xml";
		YDTDevice="//data//data//"+ c.getPackageName()+"//"+"YDTList.xml";
		eventList = new ArrayList<MessageInfo>();
	}
	
}
