package com.evsafen.ui.util;

/**
 * The objects handed to a screen or a callback, read back by position.
 */
public class JiePassObject {

    private Object[] objects = null;

    public JiePassObject(Object... objects) {
        this.objects = objects == null ? new Object[0] : objects;
    }

    public boolean contains(int index) {
        return index >= 0 && index < objects.length && objects[index] != null;
    }

    public Object getObject(int index) {
        return contains(index) ? objects[index] : null;
    }

    public int getInt(int index) {
        return (int) getObject(index);
    }
}
