/*
 * Dispatches named commands to a target object by reflection: the constructor indexes the target's
 * public methods marked with QimoCommand by their name, and invoke looks one up by name, calls it
 * on the target with the given arguments and casts its return value to QimoExecutionResult.
 */
package com.landerel.gala.util;

import com.landerel.gala.qimo.QimoExecutionResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class QimoCommandExecutor {
	private Object mTargetObject;
	private HashMap<String, Method> mExtraMethods;

	public class InvocationException extends Exception {
		private static final long serialVersionUID = -7094036492094266362L;

		public InvocationException(String detailMessage) {
			super(detailMessage);
		}

		public InvocationException(Throwable throwable) {
			super(throwable);
		}
	}

	/**
	 * Runtime retention is required, because isAnnotationPresent could not see the marker
	 * otherwise and no command would be indexed.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD })
	public @interface QimoCommand {
	}

	public QimoCommandExecutor(Object targetObject) {
		this.mTargetObject = targetObject;

		Method[] allMethods = this.mTargetObject.getClass().getMethods();
		if (allMethods != null) {
			this.mExtraMethods = new HashMap<String, Method>();
			for (Method m : allMethods) {
				if (m.isAnnotationPresent(QimoCommand.class)) {
					// Names are the only key, so overloaded command methods sharing a name are
					// rejected at construction with a RuntimeException.
					if (this.mExtraMethods.containsKey(m.getName()))
						throw new RuntimeException(
								"find more than one command methods with the same name: "
										+ m.getName());

					this.mExtraMethods.put(m.getName(), m);
				}
			}
		}
	}

	public QimoExecutionResult invoke(String methodName, Object... parameters)
			throws InvocationException, IllegalArgumentException,
			InvocationTargetException {
		Method m = this.mExtraMethods.get(methodName);
		if (m == null)
			throw new InvocationException(methodName + " not found");

		try {
			m.setAccessible(true);
			// A command returning another type fails this cast with ClassCastException, while a
			// void command yields null.
			return (QimoExecutionResult) m.invoke(this.mTargetObject,
					parameters);
		} catch (IllegalAccessException e) {
			throw new InvocationException(e);
		}
	}
}
