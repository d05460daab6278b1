package com.mivitra.android.reflect;

import java.lang.reflect.Field;

public class ReflectGetField {
	public static int getStaticInt(Class<?> clazz, String name) {
        return readIntField(clazz, name, clazz);
	}
	
    private static int readIntField(Class<?> clazz, String name, Object target) {
    	int result = Integer.MIN_VALUE;
        try {
            Field f = clazz.getField(name);
            result = f.getInt(target);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return result;
    }
}
