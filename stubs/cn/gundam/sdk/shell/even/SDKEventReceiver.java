// Stand-in for the UC game SDK shell (not available): the base of the app's event receivers,
// whose @Subscribe methods get the SDK's events.
package cn.gundam.sdk.shell.even;

import java.lang.reflect.Method;

public abstract class SDKEventReceiver {
    /** Calls this receiver's methods subscribed to the event with the given arguments. */
    public void post(int event, Object... args) {
        for (Method method : getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                try {
                    method.setAccessible(true);
                    method.invoke(this, method.getParameterCount() == 0 ? new Object[0] : args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
