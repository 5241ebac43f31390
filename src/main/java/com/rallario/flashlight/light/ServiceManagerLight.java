package com.rallario.flashlight.light;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

/**
 * Drives the LED through the hardware system service using reflection, with no camera.
 * setPreviewSurface is therefore a no-op.
 */
public final class ServiceManagerLight extends ControllableLight implements FlashDevice {

    private Object service = null;
    private Method setFlashlightMethod = null;

    @Override
    public final void releaseCamera()
    {
        this.service = null;
        this.setFlashlightMethod = null;
    }

    @Override
    public final void setPreviewSurface(SurfaceView paramSurfaceView)
    {
    }

    // Looks up the hidden hardware service via reflection and its setFlashlightEnabled method.
    @Override
    public final boolean initCamera()
    {
        boolean bool = false;
        try {
            // Any lookup failure, such as a missing class or method or a reflection error, ends in
            // the empty catch and returns false.
            Class localClass1 = Class.forName("android.os.ServiceManager");
            if (localClass1 != null) {
                Object localObject = localClass1.getMethod("getService", String.class).invoke(null, "hardware");
                if (localObject != null) {
                    Class localClass2 = Class.forName("android.os.IHardwareService$Stub");
                    if (localClass2 != null) {
                        Method localMethod2 = localClass2.getMethod("asInterface", IBinder.class);
                        if (localMethod2 != null) {
                            // asInterface turns the raw binder into the service proxy whose class
                            // has setFlashlightEnabled(boolean).
                            this.service = localMethod2.invoke(null, localObject);
                            if (this.service != null) {
                                Class localClass3 = this.service.getClass();
                                if (localClass3 != null) {
                                    this.setFlashlightMethod = localClass3.getMethod("setFlashlightEnabled", Boolean.TYPE);
                                    if (this.setFlashlightMethod != null) {
                                        bool = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception localException) {
        }
        return bool;
    }

    @Override
    public final boolean turnOn()
    {
        // If initCamera has not succeeded, the method is null and this returns true without doing
        // anything.
        if (this.setFlashlightMethod != null) {
            try {
                this.setFlashlightMethod.invoke(this.service, Boolean.valueOf(true));
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean turnOff()
    {
        if (this.setFlashlightMethod != null) {
            try {
                this.setFlashlightMethod.invoke(this.service, Boolean.valueOf(false));
            } catch (Exception localException) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean onClose() {
        // The result of turnOff is ignored; onClose, like onOpen, always returns false.
        turnOff();
        return false;
    }

    @Override
    protected final boolean onOpen() {
        turnOn();
        return false;
    }

    @Override
    public final void release()
    {
        releaseCamera();
    }
}
