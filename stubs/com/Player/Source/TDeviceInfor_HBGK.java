/*
 * Stand-in, not the real SDK: the device record a stream server or the cloud hands over
 * (com.Player.Source.TDeviceInfor_HBGK), with the fields the app reads, writes and copies.
 */
package com.Player.Source;

public class TDeviceInfor_HBGK {
	public String strSvrID = "";
	/** The name shown for the device. */
	public String strDepart = "";
	/** The name the stream server knows the device by. */
	public String strDevName = "";
	public String strDevIP = "";
	public String strDevUser = "";
	public String strDevPwd = "";
	/** 0 offline, 1 online. */
	public int status;
	/** Channel count, or a negative error code from a serial look-up. */
	public int nDevChn;
	public int nDevPort;
	public int nDevType;
	/** The serial; "" for none. */
	public String strDomain = "";
	public String udpIP = "";
	/** "GN" for a device reached through a stream server. */
	public String vntype = "";
	public int nMediaPort;
	public String strStreamIP = "";
	public int nStreamPort;
	public int nFvPort;
	public int mapPort;
	public String strDevNO = "";
}
