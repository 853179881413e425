/*
 * Holds one recording entry returned by a remote recording search. It stores the size, type,
 * channel and file name, plus start and end date-times kept as separate year, month, day, hour,
 * minute and second fields. The getters feed display strings: getFileMSize renders the size in
 * megabytes, and getStartTime, getEndTime and getTime render the clock range. getDifferTimeBySec
 * turns the two date-times into a length in seconds. The int overload of setStart_min moves the
 * start forward and carries into the hour through the int overload of setStart_hour; clone gives a
 * shallow copy, and selected is an int the class only stores and returns.
 */
package com.PrireTec.entity;

import java.text.NumberFormat;
import java.util.GregorianCalendar;

/**
 * <pre>
 *        功能:  远程录像查询时，存放服务端返回的录像信息
 * </pre>
 */

public class FileInfoSearchRet implements Cloneable {

	private int fileSize; // 文件大小(以字节为单位)
	private int recType;// 录像类型
	private int channel;  //通道
	private int nParam1; // 设备使用
	private int nParam2; // 给APP/SDK 使用
	private String FileName;// 文件名
	/**
	 * Months are 1-based, since getDifferTimeBySec subtracts one before handing them to
	 * GregorianCalendar.
	 */
	private short start_year; // 待查询视频片段的开始年
	private short start_month; // 待查询视频片段的开始月
	private byte start_day; // 待查询视频片段的开始日
	private byte start_hour; // 待查询视频片段的开始小时
	private byte start_min; // 待查询视频片段的开始分钟
	private byte start_sec; // 待查询视频片段的开始秒
	private short end_year; // 待查询视频片段的结束年
	private short end_month; // 待查询视频片段的结束月
	private byte end_day; // 待查询视频片段的结束日
	private byte end_hour; // 待查询视频片段的结束小时
	private byte end_min; // 待查询视频片段的结束分钟
	private byte end_sec; // 待查询视频片段的结束秒
	private byte[] reserve = new byte[2]; // 对齐补齐
	
	// 是否选择item
	private int selected = 0;
	
	public int getFileSize() {
		return fileSize;
	}
	
	/**
	 * Divides the byte count by 1024*1024 and formats it in the default locale with exactly two
	 * decimals, then appends " M " with a trailing space; 1572864 bytes is 1.5, giving "1.50 M ".
	 * The zero branch yields the same "0.00 M " the general path would.
	 */
	public String getFileMSize(){
		final NumberFormat formater = NumberFormat.getInstance();
		final int scaleba = 2;
		formater.setMaximumFractionDigits(scaleba); // 设置数值的小数部分允许的最大位数。
		formater.setMinimumFractionDigits(scaleba);
		String ret = "";
		if(fileSize == 0){
			ret = formater.format(0) + " M ";
		}else{
			final long scale = 1024 * 1024;
	      double tmp = fileSize / (double)scale;
	      ret = formater.format(tmp) + " M ";
		}
    return ret;
  }

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getRecType() {
		return recType;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getnParam1() {
		return nParam1;
	}
	
	public void setnParam1(int param1) {
		this.nParam1 = param1;
	}
	
	public int getnParam2() {
		return nParam2;
	}
	
	public void setnParam2(int param2) {
		this.nParam2 = param2;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public short getEnd_year() {
		return end_year;
	}

	public void setEnd_year(short end_year) {
		this.end_year = end_year;
	}

	public short getEnd_month() {
		return end_month;
	}

	public void setEnd_month(short end_month) {
		this.end_month = end_month;
	}

	public byte getEnd_day() {
		return end_day;
	}

	public void setEnd_day(byte end_day) {
		this.end_day = end_day;
	}

	public short getStart_year() {
		return start_year;
	}

	public void setStart_year(short start_year) {
		this.start_year = start_year;
	}

	public short getStart_month() {
		return start_month;
	}

	public void setStart_month(short start_month) {
		this.start_month = start_month;
	}

	public byte getStart_day() {
		return start_day;
	}

	public void setStart_day(byte start_day) {
		this.start_day = start_day;
	}

	public byte getStart_hour() {
		return start_hour;
	}

	public void setStart_hour(byte start_hour) {
		this.start_hour = start_hour;
	}

	/**
	 * Takes an int and narrows it to byte, so the hour sum computed in setStart_min(int) can be
	 * passed without a cast.
	 */
	public void setStart_hour(int start_hour) {
		this.start_hour = (byte) start_hour;
	}

	public byte getStart_min() {
		return start_min;
	}

	public void setStart_min(byte start_min) {
		this.start_min = start_min;
	}
	
	/**
	 * Adds min to the current minute instead of replacing it.
	 */
	public void setStart_min(int min){
		int tmp = this.start_min + min;
		// When the sum reaches 60, the whole hours go to the hour and the rest stays as the minute.
		if(tmp >= 60){
			this.setStart_hour(start_hour + tmp / 60);
			this.start_min = (byte)(tmp % 60);
		}else{
			this.start_min = (byte)tmp;
		}
	}

	public byte getStart_sec() {
		return start_sec;
	}

	public void setStart_sec(byte start_sec) {
		this.start_sec = start_sec;
	}

	public byte getEnd_hour() {
		return end_hour;
	}

	public void setEnd_hour(byte end_hour) {
		this.end_hour = end_hour;
	}

	public byte getEnd_min() {
		return end_min;
	}

	public void setEnd_min(byte end_min) {
		this.end_min = end_min;
	}

	public byte getEnd_sec() {
		return end_sec;
	}

	public void setEnd_sec(byte end_sec) {
		this.end_sec = end_sec;
	}

	public byte[] getReserve() {
		return reserve;
	}

	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}

	public String getTime() {
		return getStartTime() + " - " + getEndTime();
	}

	/**
	 * Pads each of hour, minute and second below 10 with one leading zero, so hour 9, minute 5,
	 * second 30 gives "09:05:30"; getEndTime builds the end time the same way.
	 */
	public String getStartTime() {
		String hour = String.valueOf(this.start_hour);
		String min = String.valueOf(this.start_min);
		String sec = String.valueOf(this.start_sec);
		if(this.start_hour < 10){
			hour = "0" + hour;
		}
		if(this.start_min < 10){
			min = "0" + min;
		}
		if(this.start_sec < 10){
			sec = "0" + sec;
		}
		return hour + ":" + min + ":" + sec;
	}
	
	public String getEndTime() {
		String hour = String.valueOf(this.end_hour);
		String min = String.valueOf(this.end_min);
		String sec = String.valueOf(this.end_sec);
		if(this.end_hour < 10){
			hour = "0" + hour;
		}
		if(this.end_min < 10){
			min = "0" + min;
		}
		if(this.end_sec < 10){
			sec = "0" + sec;
		}
		return hour + ":" + min + ":" + sec;
	}
	
	// 获取总时间 秒为单位
	public int getDifferTimeBySec(){
		// Days are counted on the calendar, so a clip over a month or year end has its true length.
		long days = new GregorianCalendar(this.end_year, this.end_month - 1, this.end_day).getTimeInMillis()
				- new GregorianCalendar(this.start_year, this.start_month - 1, this.start_day).getTimeInMillis();
		// Rounding the millisecond gap to whole days absorbs a day that is an hour short or long
		// around a daylight-saving change.
		int day = (int) Math.round(days / (24 * 60 * 60 * 1000.0));
		int hour =  this.end_hour - this.start_hour;
		int min = this.end_min - this.start_min;
		int sec = this.end_sec - this.start_sec;
		// Negative hour, minute or second differences are balanced by the day term. From 23:50:00
		// one day to 00:10:00 the next, day is 1, hour -23 and min -40, so -82800 - 2400 + 86400 =
		// 1200 seconds.
		return 60 * 60 * hour + min * 60 + sec + day*24*60*60;
	}
	
	
	/**
	 * super.clone copies fields one by one, so the copy shares the same reserve array object.
	 * Since the class implements Cloneable, the catch that prints and returns null is not reached.
	 */
	public Object clone() { 
		FileInfoSearchRet o = null;  
        try {  
            o = (FileInfoSearchRet) super.clone();   
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o;  
    } 
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
	
}
