/*
 * Binder interface through which a ServiceEvent is delivered to a listener.
 */
package app.analytics;

import android.os.IInterface;

public interface EventListener extends IInterface {
    void onEvent(ServiceEvent event);

}
