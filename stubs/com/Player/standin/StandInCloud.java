/*
 * Stand-in, not the real thing: the cloud account server, holding accounts with a password and
 * their devices (see StandIn).
 */
package com.Player.standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCloud {
	/** Account name to password. */
	public final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** Account name to its devices. */
	public final Map<String, List<StandInDvr>> devices = new ConcurrentHashMap<String, List<StandInDvr>>();

	/** Account name to the stream server its devices are registered through; none = each device's own. */
	public final Map<String, StandInServer> servers = new ConcurrentHashMap<String, StandInServer>();

	public void setServer(String name, StandInServer server) {
		servers.put(name, server);
	}

	public void addAccount(String name, String password, StandInDvr... owned) {
		passwords.put(name, password);
		List<StandInDvr> list = new CopyOnWriteArrayList<StandInDvr>();
		for (StandInDvr dvr : owned) {
			list.add(dvr);
		}
		devices.put(name, list);
	}

	void clear() {
		passwords.clear();
		devices.clear();
		servers.clear();
	}
}
