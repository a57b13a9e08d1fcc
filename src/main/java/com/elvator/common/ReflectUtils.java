package com.elvator.common;

import java.lang.reflect.Method;

public final class ReflectUtils
{
	private ReflectUtils()
	{
	}

	/** The public method, or null when the class has none of that name and parameters. */
	public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes)
	{
		try
		{
			return cls.getMethod(name, parameterTypes);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The method's result on target, or defaultValue when there is no method or the call fails. */
	public static Object invoke(Object target, Object defaultValue, Method method, Object... args)
	{
		if (method == null)
		{
			return defaultValue;
		}
		try
		{
			return method.invoke(target, args);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
}
