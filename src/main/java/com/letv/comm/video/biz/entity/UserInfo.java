package com.letv.comm.video.biz.entity;

/**
 * A user of the sign-in server: id, head picture, name and nick name.
 */
public class UserInfo {
	private String uid;
	private String headpic;
	private String username;
	private String usernick;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}
}
