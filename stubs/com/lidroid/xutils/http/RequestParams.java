// Stand-in for xUtils 2 RequestParams: the POST body parameters, strings and files, in order
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, Object>> BodyParams = new ArrayList<Map.Entry<String, Object>>();

	public void addBodyParameter(String name, String value) {
		BodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String key, File file) {
		BodyParams.add(new AbstractMap.SimpleEntry<String, Object>(key, file));
	}

	public List<Map.Entry<String, Object>> getBodyParams() {
		return BodyParams;
	}
}
