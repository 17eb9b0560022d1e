// Stand-in for the Facebook SDK 3.x SessionState (com.facebook), a sign-in service.
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED;

	public boolean isClosed() {
		return this == CLOSED;
	}
}
