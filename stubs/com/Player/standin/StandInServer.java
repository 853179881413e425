/*
 * Stand-in, not the real thing: a stream server that devices register with and that accounts log
 * into (see StandIn).
 */
package com.Player.standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	public String address;
	public int port;
	/** Account name to password. */
	public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	/** The devices registered with this server. */
	public final List<StandInDvr> devices = new CopyOnWriteArrayList<StandInDvr>();

	public StandInServer(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public StandInServer addAccount(String name, String password) {
		accounts.put(name, password);
		return this;
	}

	/** Registers a device (AddDevToServer): >0 done, -1 when another device holds its name. */
	public synchronized int register(StandInDvr dvr) {
		if (devices.contains(dvr)) {
			return 1;
		}
		if (deviceNamed(dvr.name) != null) {
			return -1;
		}
		devices.add(dvr);
		return 1;
	}

	/** The first server the device is registered with, or null. */
	public static StandInServer holding(StandInDvr dvr) {
		for (StandInServer server : StandIn.servers) {
			if (server.devices.contains(dvr)) {
				return server;
			}
		}
		return null;
	}

	public StandInDvr deviceNamed(String name) {
		for (StandInDvr dvr : devices) {
			if (dvr.name.equals(name)) {
				return dvr;
			}
		}
		return null;
	}
}
