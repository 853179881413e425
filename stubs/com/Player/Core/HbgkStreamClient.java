/*
 * Stand-in, not the real SDK: the client of the stream servers and the cloud account server
 * (com.Player.Core.HbgkStreamClient). Every answer comes from what com.Player.standin.StandIn holds.
 */
package com.Player.Core;

import java.util.ArrayList;
import java.util.List;

import com.Player.Source.TDeviceInfor_HBGK;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;
import com.Player.standin.StandInServer;

public class HbgkStreamClient {
	/** The devices of the last login, per type (0 cloud, 1 stream server), not yet handed on. */
	private final List<List<TDeviceInfor_HBGK>> pending = new ArrayList<List<TDeviceInfor_HBGK>>();

	public HbgkStreamClient() {
		pending.add(new ArrayList<TDeviceInfor_HBGK>());
		pending.add(new ArrayList<TDeviceInfor_HBGK>());
	}

	/** Cloud login: the number of the account's devices, -2 for a wrong password, -1 for no such account. */
	public synchronized int GetYidianTongList(String name, String password) {
		pending.get(0).clear();
		String right = name == null ? null : StandIn.cloud.passwords.get(name);
		if (right == null) {
			return -1;
		}
		if (!right.equals(password)) {
			return -2;
		}
		StandInServer accountServer = StandIn.cloud.servers.get(name);
		for (StandInDvr dvr : StandIn.cloud.devices.get(name)) {
			pending.get(0).add(describe(dvr, accountServer != null ? accountServer : StandInServer.holding(dvr), true));
		}
		return pending.get(0).size();
	}

	/** Stream server login: the number of its devices, -2 for a wrong password, -1 for no such server or account. */
	public synchronized int GetStreamServerList(String address, int port, String name, String password) {
		pending.get(1).clear();
		StandInServer server = StandIn.serverAt(address, port);
		String right = server == null || name == null ? null : server.accounts.get(name);
		if (right == null) {
			return -1;
		}
		if (!right.equals(password)) {
			return -2;
		}
		for (StandInDvr dvr : server.devices) {
			pending.get(1).add(describe(dvr, server, true));
		}
		return pending.get(1).size();
	}

	/** The next device of the last login of that type, null at the end. */
	public synchronized TDeviceInfor_HBGK GetNextDevice(int type) {
		List<TDeviceInfor_HBGK> list = pending.get(type == 0 ? 0 : 1);
		return list.isEmpty() ? null : list.remove(0);
	}

	/**
	 * Looks a device up by its serial. nDevChn is its channel count, or -21 for an unknown serial,
	 * -16 where the look-up is refused, -17 when it is off line or registered with no stream server.
	 */
	public TDeviceInfor_HBGK GetVVGNChannelNum(String serial, int type) {
		StandInDvr dvr = StandIn.dvrBySerial(serial);
		StandInServer server = dvr == null ? null : StandInServer.holding(dvr);
		if (dvr == null) {
			TDeviceInfor_HBGK info = new TDeviceInfor_HBGK();
			info.nDevChn = -21;
			return info;
		}
		TDeviceInfor_HBGK info = describe(dvr, server, false);
		if (!dvr.allowed) {
			info.nDevChn = -16;
		} else if (!dvr.online || server == null) {
			info.nDevChn = -17;
		}
		return info;
	}

	/** Registers the device with the stream server at ip:port: 1 done, 0 when no server is there, -1 when refused. */
	public int AddDevToServer(TDeviceInfor_HBGK info, String ip, int port, int type) {
		StandInServer server = StandIn.serverAt(ip, port);
		if (server == null) {
			return 0;
		}
		StandInDvr dvr = info.strDomain == null || info.strDomain.length() == 0 ? null : StandIn.dvrBySerial(info.strDomain);
		for (int i = 0; dvr == null && i < StandIn.dvrs.size(); i++) {
			StandInDvr d = StandIn.dvrs.get(i);
			if (d.address.equals(info.strDevIP) && d.port == info.nDevPort && d.name.equals(info.strDevName)) {
				dvr = d;
			}
		}
		return dvr == null ? -1 : server.register(dvr);
	}

	/** The record a server hands on for a device; the login (user, password) only with a list. */
	private static TDeviceInfor_HBGK describe(StandInDvr dvr, StandInServer server, boolean withLogin) {
		TDeviceInfor_HBGK info = new TDeviceInfor_HBGK();
		info.strDepart = dvr.name;
		info.strDevName = dvr.name;
		info.strDevIP = dvr.address;
		info.nDevPort = dvr.port;
		info.nDevChn = dvr.channels;
		info.status = dvr.online ? 1 : 0;
		info.strDomain = dvr.serial == null ? "" : dvr.serial;
		info.vntype = "GN";
		if (server != null) {
			info.strStreamIP = server.address;
			info.nStreamPort = server.port;
		}
		if (withLogin) {
			info.strDevUser = dvr.user;
			info.strDevPwd = dvr.password;
		}
		return info;
	}
}
