/*
 * Reports whether touch exploration is on by calling
 * AccessibilityManager.isTouchExplorationEnabled through reflection. The Method is looked up once
 * when the class loads, shared by every instance, and its result is cast to Boolean.
 */
package com.elvator.common;

import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

public final class TouchExplorationChecker
{
	private final AccessibilityManager manager;
	
	private static final Method touchExplorationMethod = ReflectUtils.findMethod(AccessibilityManager.class, "isTouchExplorationEnabled");
	
	public TouchExplorationChecker(AccessibilityManager accessibilityManager)
	{
		this.manager = accessibilityManager;
	}
	
	public final boolean isTouchExplorationOn()
	{
		return (Boolean)ReflectUtils.invoke(manager, false, touchExplorationMethod);
	}
}
