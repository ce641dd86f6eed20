// Stand-in for android's GLImpl, whose static init needs GL natives: EGL10's constants build one and never call it.
package com.google.android.gles_jni;

public class GLImpl {
}
