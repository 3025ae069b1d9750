/*
 * Holds StateType, whose one constant DUMP the detail, image and share calls pass along.
 */
package com.alnenor.droid.data;

public class DB {

	/**
	 * Where the shown data comes from; the details screens show the stored copy.
	 */
	public enum StateType {
		DUMP
	}
}
