/*
 * Callback reporting an image load: an error message, or the file and bitmap.
 */
package com.dormetec.custom.imageacquire;

import android.graphics.Bitmap;

import java.io.File;

public interface OnImageAcquire {
    void LoadFail(String Error);
    void LoadOk(File file,Bitmap bitmap);
}
