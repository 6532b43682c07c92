/*
 * Dispatches named commands to a target object by reflection: at construction it collects the
 * target's public methods, inherited ones included, that carry the Command marker into a map keyed
 * by method name, and invoke finds a method by that name and calls it on the target with the given
 * arguments, returning its result unchanged.
 */
package com.landerel.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CommandExecutor {
	private Object mTargetObject;
	private HashMap<String, Method> mExtraMethods;

	public class InvocationException extends Exception {
		private static final long serialVersionUID = -3563309738535445170L;

		public InvocationException(String detailMessage) {
			super(detailMessage);
		}

		public InvocationException(Throwable throwable) {
			super(throwable);
		}
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD })
	public @interface Command {
	}

	public CommandExecutor(Object targetObject) {
		mTargetObject = targetObject;

		Method[] allMethods = mTargetObject.getClass().getMethods();
		if (allMethods != null) {
			mExtraMethods = new HashMap<String, Method>();
			for (Method m : allMethods) {
				if (m.isAnnotationPresent(Command.class)) {
					// Overloads cannot be told apart by name alone, so a second annotated method
					// with the same name aborts construction.
					if (mExtraMethods.containsKey(m.getName()))
						throw new RuntimeException(
								"find more than one command methods with the same name: "
										+ m.getName());

					mExtraMethods.put(m.getName(), m);
				}
			}
		}
	}

	public Object invoke(String methodName, Object... parameters)
			throws InvocationException, IllegalArgumentException,
			InvocationTargetException {
		Method m = mExtraMethods.get(methodName);
		// Unknown names fail with InvocationException, argument mismatches surface as
		// IllegalArgumentException, and exceptions thrown by the command arrive wrapped in
		// InvocationTargetException.
		if (m == null)
			throw new InvocationException(methodName + " not found");

		try {
			m.setAccessible(true);
			return m.invoke(mTargetObject, parameters);
		} catch (IllegalAccessException e) {
			throw new InvocationException(e);
		}
	}
}
