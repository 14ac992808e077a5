// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds @ViewInject fields and @OnClick/@OnItemClick/@OnFocusChange methods of a handler (its class and
 * superclasses up to the framework's) to the views found under a root. Ids not found under the root are
 * left alone, so one handler can be injected from several roots.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(View view) {
		inject(view, view);
	}

	public static void inject(final Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View view = inject == null ? null : root.findViewById(inject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			// Only click, item-click and focus-change methods are bound here; xUtils 2 also binds
			// its other event annotations, such as long click, and fills ResInject fields.
			for (final Method method : c.getDeclaredMethods()) {
				method.setAccessible(true);
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						View view = root.findViewById(id);
						if (view != null) {
							view.setOnClickListener(v -> invoke(method, handler, v));
						}
					}
				}
				OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
				if (itemClick != null) {
					for (int id : itemClick.value()) {
						View view = root.findViewById(id);
						if (view != null) {
							((AdapterView<?>) view).setOnItemClickListener((parent, v, position, rowId) -> invoke(method, handler, parent, v, position, rowId));
						}
					}
				}
				OnFocusChange focus = method.getAnnotation(OnFocusChange.class);
				if (focus != null) {
					for (int id : focus.value()) {
						View view = root.findViewById(id);
						if (view != null) {
							view.setOnFocusChangeListener((v, hasFocus) -> invoke(method, handler, v, hasFocus));
						}
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
