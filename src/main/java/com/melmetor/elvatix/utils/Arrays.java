/*
 * Tests whether an array holds an element equal to a given object, giving false for a null or
 * empty array.
 */
package com.melmetor.elvatix.utils;

public class Arrays {

	public static boolean contain(Object[] arrays, Object obj) {
		if (arrays == null || arrays.length == 0) {
			return false;
		}

		for (Object object : arrays) {
			if (object.equals(obj)) {
				return true;
			}
		}

		return false;
	}

}
