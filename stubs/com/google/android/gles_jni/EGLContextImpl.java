/*
 * Stand-in for android-all's com.google.android.gles_jni.EGLContextImpl (native): a context with no GL,
 * so that EGLContext.getEGL() and libGDX's set-up work under Robolectric.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	/**
	 * Null, unlike Android's GLImpl.
	 */
	@Override
	public GL getGL() {
		return null;
	}
}
