package com.synenix.utils.http;

import java.io.Serializable;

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
		// Returns clientCookie when set, otherwise the cookie passed to the constructor. Both
		// fields are transient, so default serialization keeps neither.
		Cookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}
}
