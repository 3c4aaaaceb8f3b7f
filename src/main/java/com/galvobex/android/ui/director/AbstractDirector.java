/*
 * Stores an Executor and a MainThread passed at construction and exposes them through getters. It
 * implements IDirector but leaves run to subclasses.
 */
package com.galvobex.android.ui.director;

import com.galvobex.android.ui.director.core.Executor;
import com.galvobex.android.ui.director.core.MainThread;

/**
 * Director class abstraction, inject 主线程 - - - - - thread pool objects；
 */
public abstract class AbstractDirector<T> implements IDirector<T> {

	private Executor executor;
	private MainThread mainThread;

	public AbstractDirector(Executor executor,MainThread mainthread ){
		this.executor = executor;
		this.mainThread = mainthread;
	}

	public Executor getExecutor() {
		return executor;
	}

	public MainThread getMainThread() {
		return mainThread;
	}

}
