/*
 * Holds a server's url, port and name; getAddress joins url and port, so url "host" with port 80
 * gives "host:80", and a null url gives ":80".
 */
package com.obletec.utils;

public class ServerConfig {
	public String url;
	public int port;
	public String name;
	
	public ServerConfig() {
		this.url = "";
		this.port = 80;
		this.name = "";
	}
	
	public ServerConfig(String url, int port, String serverName) {
		this.url = url;
		this.port = port;
		this.name = serverName;
	}
	
	public String getAddress() {
		return (url != null ? url : "") + ":" + port;
	}
}
