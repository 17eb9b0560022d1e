// Stand-in for the Facebook SDK 3.x Response (com.facebook): the answer to a Request.
package com.facebook;

public class Response {

	private final Request request;

	Response(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
