/*
 * Describes one device in the device list: name, address, port, login user and password, favourite
 * and last-item flags, channel count, selected audio channel, and the isYDTC and vvDeviceName
 * fields. It is a plain Serializable holder with getters and setters. isOnline, IsSupportPtz and
 * isDefence return true for every node without reading any field.
 */
package com.PrireTec.entity;

import java.io.Serializable;

public class PlayNode implements Serializable {


	private static final long serialVersionUID = -2443499198699802287L;
	String nodeName;
	String address;
	int port;
	String userName;
	String passwrod;
	boolean isFavorite = false;
	String affiliation;
	boolean isLast = false;
	// 最大通道数
	int maxChannel;
	// 当前选中的音频通道
	int currentAudio = -1;
	
	boolean isYDTC =false;
	
	String vvDeviceName = "";
	
	public String getVvDeviceName() {
		return vvDeviceName;
	}

	public void setVvDeviceName(String vvDeviceName) {
		this.vvDeviceName = vvDeviceName;
	}

	public boolean isYDTC() {
		return isYDTC;
	}

	public void setYDTC(boolean isYDTC) {
		this.isYDTC = isYDTC;
	}

	public int getCurrentAudio() {
		return currentAudio;
	}

	public void setCurrentAudio(int currentAudio) {
		this.currentAudio = currentAudio;
	}

	public boolean isLast() {
		return isLast;
	}
	
	
	
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	
	public boolean isOnline(){
		return true;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	
	
	/**
	 * Leaves every String field null except vvDeviceName, which starts empty, and leaves port and
	 * maxChannel at 0.
	 */
	public PlayNode() {
		super();
	}

	/**
	 * Sets affiliation but not maxChannel, which stays 0.
	 */
	public PlayNode(String nodeName, String address, int port, String userName,
			String passwrod, String affiliation,boolean isYDT,String vv) {
		super();
		this.nodeName = nodeName;
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.passwrod = passwrod;
		this.affiliation = affiliation;
		this.isYDTC = isYDT;
		this.vvDeviceName = vv;
	}
	
	/**
	 * Sets maxChannel and fixes affiliation to an empty string rather than leaving it null.
	 */
	public PlayNode(String nodeName, String address, int port, String userName,
			String passwrod,boolean isYDT, int maxChannel,String vv) {
		super();
		this.nodeName = nodeName;
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.passwrod = passwrod;
		this.affiliation = "";
		this.isYDTC = isYDT;
		this.maxChannel = maxChannel;
		this.vvDeviceName = vv;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public boolean IsSupportPtz(){
		return true;
	}

	public boolean isDefence(){
		return true;
	}
	
	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswrod() {
		return passwrod;
	}

	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}
	
	public int getMaxChannel(){
		return maxChannel;
	}
	
	public void setMaxChannel(int maxChannel){
		this.maxChannel = maxChannel;
	}
	
}
