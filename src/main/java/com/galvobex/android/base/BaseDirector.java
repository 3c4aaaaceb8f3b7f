/*
 * Director base that hands each subclass the application-wide executor and main thread from the
 * GalvoBexApplication singleton.
 */
package com.galvobex.android.base;

import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.ui.director.AbstractDirector;

/**
 * Director基类
 */
public abstract class BaseDirector<T> extends AbstractDirector<T> {

    public BaseDirector() {
        // Throws NullPointerException if getInstance() returns null when a director is built.
        super(GalvoBexApplication.getInstance().getExecutor(), GalvoBexApplication.getInstance().getMainThread());
    }
}
