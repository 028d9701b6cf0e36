/*
 * Wraps an Android Bundle so values can be added in a chain: each put returns this same JBundle,
 * and get() hands back the underlying Bundle. For example, new JBundle().putInt("page",
 * 1).putString("id", s).get() yields one Bundle holding both entries.
 */
package com.dormetec.utile;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public class JBundle {
	/**
	 * Created in the instance initializer, so every JBundle starts with its own empty Bundle; the
	 * field is public, so it can also be replaced or filled directly.
	 */
	public Bundle bundle;
	{
		bundle = new Bundle();
	}
	
	public JBundle() {
		super();
	}
	/**
	 * Returns the held Bundle itself, so puts made later on this JBundle also change a Bundle
	 * already handed out.
	 */
	public Bundle get(){
		return bundle;
	}

	public JBundle putBoolean(String key, boolean value) {
		bundle.putBoolean(key, value);
		return this;
	}

	public JBundle putBooleanArray(String key, boolean[] value){
		bundle.putBooleanArray(key, value);
		return this;
	}

	public JBundle putDouble(String key, double value){
		bundle.putDouble(key, value);
		return this;
	}

	public JBundle putDoubleArray(String key, double[] value){
		bundle.putDoubleArray(key, value);
		return this;
	}

	public JBundle putFloat(String key, float value){
		bundle.putFloat(key, value);
		return this;
	}

	public JBundle putFloatArray(String key, float[] value){
		bundle.putFloatArray(key, value);
		return this;
	}

	public JBundle putInt(String key, int value){
		bundle.putInt(key, value);
		return this;
	}

	public JBundle putIntArray(String key, int[] value){
		bundle.putIntArray(key, value);
		return this;
	}

	public JBundle putIntegerArrayList(String key, ArrayList<Integer> value){
		bundle.putIntegerArrayList(key, value);
		return this;
	}

	public JBundle putLong(String key, long value){
		bundle.putLong(key, value);
		return this;
	}

	public JBundle putLongArray(String key, long[] value){
		bundle.putLongArray(key, value);
		return this;
	}

	public JBundle putSerializable(String key, Serializable value){
		bundle.putSerializable(key, value);
		return this;
	}

	/**
	 * As with Bundle, putting an existing key replaces its value, even a value of another type.
	 */
	public JBundle putString(String key, String value){
		bundle.putString(key, value);
		return this;
	}

	public JBundle putStringArray(String key, String[] value){
		bundle.putStringArray(key, value);
		return this;
	}
	public JBundle putStringArrayList(String key, ArrayList<String> value){
		bundle.putStringArrayList(key, value);
		return this;
	}

}
