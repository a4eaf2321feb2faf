/*
 * Makes a cookie serializable through custom writeObject and readObject methods. Both fields are
 * transient, so only the eight values written explicitly are stored. On reading, those values are
 * rebuilt into a BasicClientCookie, which getCookie then returns in preference to the
 * constructor's cookie.
 */
package com.synenix.utils.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 序列化cookies
 */
public class SerializableCookie implements Serializable {
	// the Cookie
	private final transient Cookie cookie;
	// the cookieBuilder
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * 获取cookie
	 * 
	 * @return
	 */
	public Cookie getCookie() {
		// Returns clientCookie when set, otherwise the cookie passed to the constructor. After
		// deserialization only clientCookie is set.
		Cookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}

	/**
	 * The write order here (name, value, comment, domain, expiry, path, version, secure) must
	 * match readObject exactly; changing one side requires the same change on the other.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Cookie c = getCookie();
		out.writeObject(c.getName());
		out.writeObject(c.getValue());
		out.writeObject(c.getComment());
		out.writeObject(c.getDomain());
		out.writeObject(c.getExpiryDate());
		out.writeObject(c.getPath());
		out.writeInt(c.getVersion());
		out.writeBoolean(c.isSecure());
	}

	/**
	 * The final cookie field is not restored and stays null after deserialization, so clientCookie
	 * is the only source of data.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		clientCookie = new BasicClientCookie(name, value);
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}
}
