package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/**
 * A callback that carries the objects given to its constructor on to onComplete.
 */
public abstract class JieCallback {

    private JiePassObject passObject = null;

    public JieCallback(Object... passObjects) {
        passObject = new JiePassObject(passObjects);
    }

    public abstract void onComplete(Object result, JiePassObject passObject);

    public void onComplete() {
        onComplete(null);
    }

    public void onComplete(Object result) {
        onComplete(result, passObject);
    }
}
