/*
 * Stand-in, not the real SDK: one channel's encoding, picture and PTZ-port settings as
 * DvrSettingCore reads and writes them (com.Player.Source.TDvrInfoSetting). R* fields are the main
 * stream, L* the sub stream. Indexes follow res/values/arrays.xml (see HbParameterSetting).
 */
package com.Player.Source;

public class TDvrInfoSetting {
	/** 0-based channel. */
	public int ChanelId;
	public String ChannelName;
	/** 1 schedule, 2 motion, 4 alarm, 8 manual, 15 all. */
	public int RecordType;
	/** 1 for an NVR, which has no record type, channel name or PTZ port settings. */
	public int IsNvr;

	/** 1 = video with audio, 0 = video only. */
	public int RStreamType, LStreamType;
	/** Per setting_resolution entry: 1 where supported. */
	public byte[] RSupportVideoSize, LSupportVideoSize;
	/** 1-based index into setting_resolution. */
	public int RVideoSize, LVideoSize;
	/** 1-based index into strings_record_quality. */
	public int RVideoQuality, LVideoQuality;
	/** Frame rate range per resolution. */
	public int[] RSupportVideoFPSMin, RSupportVideoFPSMax, LSupportVideoFPSMin, LSupportVideoFPSMax;
	public int RVideoFrameRate, LVideoFrameRate;
	/** 0 constant, 1 variable (index into stream_vuale). */
	public int RBitrateType, LBitrateType;
	/** Per resolution, the kbit/s values it allows, comma-separated. */
	public String[] RSupportVideoBitrate, LSupportVideoBitrate;
	/** kbit/s. */
	public int RVideoBitRate, LVideoBitRate;

	/** Picture settings, 1-255. */
	public int nBright, nContrast, nSaturation, nHue;

	/** PTZ port: index into the baudrate array, data bits, protocol index into ProtocolName, PTZ address. */
	public int BaudRate;
	public int DataBit;
	public String ProtocolName;
	public int Protocol;
	public int Address;
}
