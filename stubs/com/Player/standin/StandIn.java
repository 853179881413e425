/*
 * Stand-in, not the real thing: the network that the player SDK reaches. It holds the DVRs, the
 * stream servers and the cloud accounts that the start or a test puts into it, and nothing else;
 * the SDK stand-ins in com.Player.Core and com.stream answer every call from what is held here.
 */
package com.Player.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandIn {

	public static final List<StandInDvr> dvrs = new CopyOnWriteArrayList<StandInDvr>();
	public static final List<StandInServer> servers = new CopyOnWriteArrayList<StandInServer>();
	public static final StandInCloud cloud = new StandInCloud();

	private StandIn() {
	}

	/** Forgets every device, server and account. */
	public static void clear() {
		dvrs.clear();
		servers.clear();
		cloud.clear();
	}

	public static StandInDvr addDvr(StandInDvr dvr) {
		dvrs.add(dvr);
		return dvr;
	}

	public static StandInServer addServer(StandInServer server) {
		servers.add(server);
		return server;
	}

	public static StandInServer serverAt(String address, int port) {
		for (StandInServer server : servers) {
			if (server.address.equals(address) && server.port == port) {
				return server;
			}
		}
		return null;
	}

	public static StandInDvr dvrBySerial(String serial) {
		for (StandInDvr dvr : dvrs) {
			if (serial != null && serial.equals(dvr.serial)) {
				return dvr;
			}
		}
		return null;
	}

	/**
	 * The device an address reaches: a device's own address and port, or a packed
	 * "serverIP@@serverPort@@domain@@deviceName", which reaches the device of that name registered
	 * with the stream server at the first two parts. Null when nothing answers there.
	 */
	public static StandInDvr resolve(String address, int port) {
		if (address == null) {
			return null;
		}
		if (address.contains("@@")) {
			String[] parts = address.split("@@");
			if (parts.length < 4) {
				return null;
			}
			StandInServer server;
			try {
				server = serverAt(parts[0], Integer.parseInt(parts[1].trim()));
			} catch (NumberFormatException e) {
				return null;
			}
			return server == null ? null : server.deviceNamed(parts[3]);
		}
		for (StandInDvr dvr : dvrs) {
			if (dvr.address.equals(address) && dvr.port == port && dvr.online) {
				return dvr;
			}
		}
		return null;
	}
}
