// Stand-in for xUtils 2 ViewUtils: binds @ViewInject fields to the views with those ids
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					View v = view.findViewById(viewInject.value());
					if (field.getType().isInstance(v)) {
						field.setAccessible(true);
						try {
							field.set(handler, v);
						} catch (IllegalAccessException e) {
						}
					}
				}
			}
		}
	}
}
