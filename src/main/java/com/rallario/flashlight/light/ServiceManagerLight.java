/*
 * Switches the LED through a platform hardware service that is reached only by reflection.
 * initCamera must run first. It gets the "hardware" binder from android.os.ServiceManager, wraps
 * it with IHardwareService$Stub.asInterface, and looks up setFlashlightEnabled(boolean) on the
 * result. turnOn and turnOff invoke that method with true or false. release and releaseCamera drop
 * both references, after which switching does nothing until initCamera runs again.
 */
package com.rallario.flashlight.light;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

public final class ServiceManagerLight extends ControllableLight implements FlashDevice {

    /**
     * service can stay set when a later lookup throws. Only a non-null setFlashlightMethod shows
     * that initCamera succeeded.
     */
    private Object service = null;
    private Method setFlashlightMethod = null;

    @Override
    public final void releaseCamera()
    {
        this.service = null;
        this.setFlashlightMethod = null;
    }

    @Override
    public final void setPreviewSurface(SurfaceView surfaceView)
    {
    }

    // Looks up the hidden hardware service via reflection and its setFlashlightEnabled method.
    @Override
    public final boolean initCamera()
    {
        boolean result = false;
        try {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            if (serviceManagerClass != null) {
                // Static methods are invoked with a null receiver. A null binder ends the lookup
                // with false.
                Object binder = serviceManagerClass.getMethod("getService", String.class).invoke(null, "hardware");
                if (binder != null) {
                    Class stubClass = Class.forName("android.os.IHardwareService$Stub");
                    if (stubClass != null) {
                        Method asInterfaceMethod = stubClass.getMethod("asInterface", IBinder.class);
                        if (asInterfaceMethod != null) {
                            this.service = asInterfaceMethod.invoke(null, binder);
                            if (this.service != null) {
                                Class serviceClass = this.service.getClass();
                                if (serviceClass != null) {
                                    // Boolean.TYPE selects the overload that takes a primitive
                                    // boolean.
                                    this.setFlashlightMethod = serviceClass.getMethod("setFlashlightEnabled", Boolean.TYPE);
                                    if (this.setFlashlightMethod != null) {
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any reflective failure, such as a missing class or method or an exception from an
        // invocation, is swallowed and reported as false.
        return result;
    }

    @Override
    public final boolean turnOn()
    {
        // With no resolved method nothing is invoked and true is returned. False comes only from a
        // failed invocation.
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
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean onClose() {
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
