/*
 * Holds two lists of User entries, user and researcher, which are read through getters only.
 */
package com.ralronia.samradar.javaBean.information;

import java.io.Serializable;
import java.util.List;

/**
 * 好友列表: 用户和名人
 */
@SuppressWarnings("serial")
public class FriendModel implements Serializable {

	private List<User> user;
	private List<User> researcher;

	public List<User> getUser() {
		return user;
	}

	public List<User> getResearcher() {
		return researcher;
	}
}
