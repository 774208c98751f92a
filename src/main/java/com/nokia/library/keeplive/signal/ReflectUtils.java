/*
 * Reflection helpers that find a field by name on an object's class or its superclasses and write
 * an Integer into it.
 */
package com.nokia.library.keeplive.signal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtils {
    public static Field getField(Object object, String fieldName) {
        Field field = null;

        if (object == null) {
            throw new IllegalArgumentException("object can't be null");
        }

        if (fieldName == null || fieldName.length() <= 0){
            throw new IllegalArgumentException("fieldName can't be blank");
        }

        Class<?> clazz = object.getClass();

        // Walks up from the runtime class and stops before Object, so fields declared on Object
        // are never searched. The nearest declaration wins, so a subclass field hides a same-named
        // superclass field. Null is returned when nothing matches.
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                makeAccessible(field);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        return null;
    }

    /**
     * A missing field throws. An IllegalAccessException is only printed, which leaves the field
     * unchanged with no signal to the caller.
     */
    public static void setField(Object object, String fieldName, Integer newValue) {
        Field field = getField(object, fieldName);

        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + object + "]");
        }

        try {
            field.set(object, newValue);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void makeAccessible(Field field) {
        // Access is forced only when the field or its class is not public, or the field is final,
        // and it is not already accessible.
        if ((!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers()) || Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }
    }
}
