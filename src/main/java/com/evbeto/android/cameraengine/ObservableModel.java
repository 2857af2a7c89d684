/*
 * Keeps a list of property-change listeners guarded by a one-permit semaphore and calls each of
 * them with a property name whenever a subclass reports a change.
 */
package com.evbeto.android.cameraengine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ObservableModel implements PropertyChangeSource {

	/**
	 * Transient, so Java serialization of a subclass leaves the listeners out.
	 */
	private transient final List<OnPropertyChangedListener> mPropertyChangeListenerList;
	private transient Semaphore mSemaphore;

	public ObservableModel() {
		super();
		mPropertyChangeListenerList = new ArrayList<OnPropertyChangedListener>();
		mSemaphore = new Semaphore(1);
	}

	@Override
	public void addOnPropertyChangedListener(OnPropertyChangedListener listener) {
		mSemaphore.acquireUninterruptibly();
		mPropertyChangeListenerList.add(listener);
		mSemaphore.release();
	}

	
	/**
	 * Copies the list under the lock and calls the listeners outside it, so a listener may add or
	 * remove listeners without blocking. Each listener gets every name in order before the next
	 * listener runs, on the calling thread.
	 */
	public void notifyPropertyChanged(String ...propertyNames) {
        mSemaphore.acquireUninterruptibly();
		List<OnPropertyChangedListener> propertyChangeListenerListNew = new ArrayList<>(mPropertyChangeListenerList);
        mSemaphore.release();

		for (OnPropertyChangedListener listener: propertyChangeListenerListNew) {
			for(String property : propertyNames) {
				listener.onPropertyChanged(this, property);
			}
			
		}
	}

	
	@Override
	public void removeOnPropertyChangedListener(OnPropertyChangedListener listener) {
		mSemaphore.acquireUninterruptibly();
		// Removes one matching entry, so a listener added twice stays registered once.
		mPropertyChangeListenerList.remove(listener);
		mSemaphore.release();
	}

}
