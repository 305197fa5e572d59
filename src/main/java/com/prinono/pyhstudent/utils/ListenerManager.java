package com.prinono.pyhstudent.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app broadcast: screens register while they are open and get every message sent.
 */
public class ListenerManager {
	private static ListenerManager listenerManager;
	// A listener may unregister itself while a message is being delivered.
	private List<IListener> iListenerList = new CopyOnWriteArrayList<IListener>();

	public interface IListener {
		void notifyAllActivity(String str);

		void notifyAllActivity(long first, long second);
	}

	public static synchronized ListenerManager getInstance() {
		if (listenerManager == null) {
			listenerManager = new ListenerManager();
		}
		return listenerManager;
	}

	// 注册监听（同一个监听只注册一次）
	public void registerListtener(IListener iListener) {
		if (!iListenerList.contains(iListener)) {
			iListenerList.add(iListener);
		}
	}

	// 注销监听
	public void unRegisterListener(IListener iListener) {
		iListenerList.remove(iListener);
	}

	// 发送广播给所有已注册的监听
	public void sendBroadCast(String str) {
		for (IListener iListener : iListenerList) {
			iListener.notifyAllActivity(str);
		}
	}
}
