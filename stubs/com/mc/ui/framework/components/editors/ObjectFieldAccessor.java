// Stand-in for the framework's field accessor: reads and writes an object's properties by name through getters and setters.
package com.mc.ui.framework.components.editors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A field "Name" is read by getName() (or isName()) and written by setName(value). */
public class ObjectFieldAccessor {

    private final Object m_object;

    public ObjectFieldAccessor(Object object) {
        m_object = object;
    }

    public Class<?> getFieldType(String field) {
        return getter(field).getReturnType();
    }

    public Object getFieldValue(String field, Class<?> type) {
        Object value = invoke(getter(field));
        if (value != null && type != null && !box(type).isInstance(value)) {
            throw new ClassCastException(field + " is a " + value.getClass().getName() + ", not a " + type.getName());
        }
        return value;
    }

    public void setFieldValue(String field, Object value) {
        Class<?> type = getFieldType(field);
        Method setter;
        try {
            setter = m_object.getClass().getMethod("set" + field, type);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No field " + field + " to set in " + m_object.getClass().getName(), e);
        }
        invoke(setter, value);
    }

    private Method getter(String field) {
        for (String prefix : new String[] { "get", "is" }) {
            try {
                return m_object.getClass().getMethod(prefix + field);
            } catch (NoSuchMethodException e) {
                // Try the next prefix.
            }
        }
        throw new IllegalArgumentException("No field " + field + " in " + m_object.getClass().getName());
    }

    private Object invoke(Method method, Object... arguments) {
        try {
            return method.invoke(m_object, arguments);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
