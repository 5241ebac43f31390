/*
 * Base for each light back end: open and close run the subclass hooks and record the on state that
 * isOpen reports.
 */
package com.rallario.flashlight.light;

public abstract class ControllableLight {
    private boolean mLightOn = false;


    public ControllableLight() {
        super();
        this.mLightOn = false;
    }

    public abstract void release();

    protected abstract boolean onOpen();

    protected abstract boolean onClose();

    public final void open() {
        mLightOn = onOpen();
    }

    public final void close() {
        // onClose returns true when the light went off, so its negation is stored; true gives
        // mLightOn false.
        mLightOn = !onClose();
    }

    public boolean isOpen() {
        return mLightOn;
    }
}
