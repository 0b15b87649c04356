/*
 * Tracks activities in three separate stacks held by one lazily created shared instance: a main
 * stack, a stack of second-level pages and a stack of common pages. Callers push activities onto a
 * stack; the finish methods then pop or remove them and call finish, one at a time, by exact
 * class, or all at once before clearing the stack. The stacks are independent, so an activity
 * pushed onto one is not touched by another stack's finish methods.
 */
package edu.dorreria.utils.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class UIManager {

	private final static String tag = UIManager.class.getSimpleName();
	private static UIManager instance;
	private Stack<Activity> activityStack;
	private Stack<Activity> secondStack;// 二级页面的栈
	private Stack<Activity> mGlobeactivityStack;

	/**
	 * synchronized makes the first calls create exactly one instance even when several threads
	 * call at once.
	 */
	public static synchronized UIManager sharedInstance() {
		if (instance == null) {
			instance = new UIManager();
		}
		return instance;
	}

	private UIManager() {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		if (secondStack == null) {
			secondStack = new Stack<Activity>();
		}
		if (mGlobeactivityStack == null) {
			mGlobeactivityStack = new Stack<Activity>();
		}
	}

	/**
	 * add Activity 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 二级目录的添加
	 * 
	 * @param activity
	 */
	public void addSecondStack(Activity activity) {
		secondStack.push(activity);
	}

	/**
	 * 将公共界面的activity加入到队列中
	 */
	public void addGlobeActivitys(Activity activity) {
		mGlobeactivityStack.push(activity);
	}

	/**
	 * get current Activity 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// Peeks without removing; on an empty stack lastElement throws NoSuchElementException.
		return activityStack.lastElement();
	}

	/**
	 * finish current Activity 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishCurrentActivity() {
		// pop removes the top before finishing it; on an empty stack it throws
		// EmptyStackException.
		Activity activity = activityStack.pop();
		activity.finish();
	}

	/** finish Activity 结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An activity that is already finishing is only removed from the stack, not finished a
			// second time.
			if (activity.isFinishing()) {
			} else {
				activity.finish();
			}
		}
	}

	/** finish Activity 结束指定类名的Activity */
	public void finishActivity(Class<?> cls) {
		// 遍历副本，finishActivity会从栈中移除元素
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Exact class comparison, so subclasses of cls are not matched.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);

			}
		}
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Cleared only after the loop, because removing items during the for-each would break the
		// iteration.
		activityStack.clear();
	}

	public void clearSecondStack() {
		for (Activity activity : secondStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		secondStack.clear();
	}

	/**
	 * 关闭全局activitys的列表
	 * */
	public void finishGlobeActivitys() {
		for (Activity activity : mGlobeactivityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		mGlobeactivityStack.clear();
	}

	public void finishGlobeActivity(Activity activity) {

		if (activity != null) {
			mGlobeactivityStack.remove(activity);
			if (activity.isFinishing()) {
			} else {
				activity.finish();
			}
		}
	}

	/** finish Activity 结束指定类名的Activity */
	public void finishGlobeActivity(Class<?> cls) {
		// 遍历副本，finishGlobeActivity会从栈中移除元素
		for (Activity activity : new ArrayList<Activity>(mGlobeactivityStack)) {
			if (activity.getClass().equals(cls)) {
				finishGlobeActivity(activity);

			}
		}
	}

}
