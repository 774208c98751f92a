package com.selsatec.epc.common.util;

import java.lang.reflect.Method;

/**
 * 反射工具类.
 */
public class ReflectHelper
{
	/**
	 * 调用指定类中声明的方法（可调用非public方法）.
	 *
	 * @param clazz 声明该方法的类
	 * @param target 调用对象，静态方法时为null
	 * @param methodName 方法名
	 * @param paramTypes 参数类型
	 * @param params 参数值
	 * @param accessible true表示忽略访问控制（用于protected、private方法）
	 * @return 方法的返回值
	 */
	public static Object invokeMethod(Class<?> clazz, Object target, String methodName
			, Class<?>[] paramTypes, Object[] params, boolean accessible)
	{
		try
		{
			// Finds only methods declared on clazz itself, not inherited ones.
			Method m = clazz.getDeclaredMethod(methodName, paramTypes);
			if(accessible)
				m.setAccessible(true);
			return m.invoke(target, params);
		}
		catch (Exception e)
		{
			// Every failure is rethrown unchecked. An exception thrown by the invoked method
			// arrives as an InvocationTargetException cause.
			throw new RuntimeException("调用" + clazz.getName() + "." + methodName + "失败：" + e.getMessage(), e);
		}
	}
}
