package com.PrireTec.entity;

/**
 * The recording chosen in the search and the device to play it from, handed to remote playback
 * through StreamData.VODPlayInfo.
 */
public class VodPlayInfo {
	/**
	 * Its channel and start date and time drive the play and the seek.
	 */
	private FileInfoSearchRet fileInfoSearchRet;
	private String address;
	private int port;
	private String username;
	/**
	 * Passed as given to the player's InitParam, with the address, port and username.
	 */
	private String password;

	public FileInfoSearchRet getFileInfoSearchRet() {
		return fileInfoSearchRet;
	}

	public void setFileInfoSearchRet(FileInfoSearchRet fileInfoSearchRet) {
		this.fileInfoSearchRet = fileInfoSearchRet;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
