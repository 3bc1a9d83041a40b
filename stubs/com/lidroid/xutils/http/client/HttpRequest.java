// Stand-in for xUtils 2 HttpRequest: its method enum
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
