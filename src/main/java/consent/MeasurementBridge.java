/*
 * Implements MeasurementApi by wrapping each call, with the delegate and its arguments, in a
 * command object passed to delegate.b. Setters, logEvent and clearConditionalUserProperty return
 * at once and read nothing back. Query methods create a fresh r0_2 receiver and pass it inside the
 * command. They then read the answer through receiver.B with a numeric argument and convert it
 * with r0_2.G to the expected type. Each query handles a null answer its own way: an empty map or
 * list, 25, a locally made id, or null passed on to the caller.
 */
package consent;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.r1;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import analytics.MeasurementApi;

public final class MeasurementBridge implements MeasurementApi {

    /**
     * The one delegate behind every call. generateEventId also increments its field f.
     */
    public final j1_2 delegate;

    public MeasurementBridge(j1_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Map getUserProperties(String name, String names, boolean values) {
        // Each query gets its own receiver, passed into the command; the answer is read back from
        // it below.
        r0_2 receiver = new r0_2();
        {
            delegate.b(new k1_2(
                delegate, name, names, values, receiver));
        }
        BaseBundle result = receiver.B(5000L);
        // A null or empty bundle gives an immutable empty map.
        if (result == null || result.size() == 0) return Collections.emptyMap();

        // Bundle to Map
        Map<String, Object> map = new HashMap<>(result.size());
        for (String key : result.keySet()) {
            Object value = result.get(key);
            // Only Double, Long and String values are copied; any other type is dropped. For
            // example, a bundle {a=1L, b=true} yields {a=1}.
            if (value instanceof Double || value instanceof Long || value instanceof String) {
                map.put(key, value);
            }
        }
        return map;
    }

    @Override
    public void setUserId(String userId) {
        delegate.b(new p1_2(delegate, userId, 1));
    }

    @Override
    public List getConditionalUserProperties(String params, String actionName) {
        r0_2 receiver = new r0_2();
        delegate.b(new m1_2(delegate, params, actionName, receiver, 1));

        List result = (List) r0_2.G(List.class, receiver.B(5000L));
        // A null answer becomes an immutable empty list, so callers never get null here.
        return result != null ? result : Collections.emptyList();
    }

    @Override
    public void logEvent(String params, Bundle actionName, String eventName) {
        // The delegate's command gets params, then eventName, then the Bundle parameter named
        // actionName.
        delegate.b(new m1_2(delegate, params, eventName, actionName, 0));
    }

    @Override
    public void setConditionalUserProperty(String name, Bundle value, String token) {
        delegate.b(new k1_2(delegate, name, token, value, true, 2));
    }

    @Override
    public void setConsent(Bundle consentMap) {
        delegate.b(new n1_2(delegate, consentMap, 0));
    }

    @Override
    public int getMaxUserProperties(String origin) {
        r0_2 receiver = new r0_2();
        {
            delegate.b(new l1_2(
                delegate, origin, receiver, 1));
        }

        Integer result = (Integer) r0_2.G(Integer.class, receiver.B(10000L));
        return result != null ? result : 25; // fallback when no value arrives
    }

    @Override
    public void clearConditionalUserProperty(String name) {
        delegate.b(new p1_2(delegate, name, 0));
    }

    @Override
    public long generateEventId() {
        r0_2 receiver = new r0_2();
        delegate.b(new r1(delegate, receiver, 3));

        Long result = (Long) r0_2.G(Long.class, receiver.B(500L));
        // Without an answer, a local id is made from a Random seeded by nanoTime XOR
        // currentTimeMillis.
        if (result == null) {
            long nanoTime = System.nanoTime();
            long systemCurrentTimeMillis = System.currentTimeMillis();
            Random random = new Random(nanoTime ^ systemCurrentTimeMillis);
            // delegate.f is incremented and written back before use, so successive fallbacks add a
            // growing counter to the random value. The sum wraps on long overflow.
            long counter = ++delegate.f;
            result = random.nextLong() + counter;
        }
        return result.longValue();
    }

    @Override
    public String getAppInstanceId() {
        r0_2 receiver = new r0_2();
        delegate.b(new r1(delegate, receiver, 0));
        // There is no fallback, so null reaches the caller. 50L is the smallest argument any
        // method here passes to B.
        return (String) r0_2.G(String.class, receiver.B(50L));
    }

    @Override
    public String getGmpAppId() {
        r0_2 receiver = new r0_2();
        {
            delegate.b(new r1(delegate, receiver, 4));
        }
        return (String) r0_2.G(String.class, receiver.B(500L));
    }

    @Override
    public String getCurrentScreenName() {
        r0_2 receiver = new r0_2();
        {
            delegate.b(new r1(delegate, receiver, 2));
        }
        // As with the screen class and GMP app id, a null answer is returned as null.
        return (String) r0_2.G(String.class, receiver.B(500L));
    }

    @Override
    public String getCurrentScreenClass() {
        r0_2 receiver = new r0_2();
        {
            delegate.b(new r1(delegate, receiver, 1));
        }
        return (String) r0_2.G(String.class, receiver.B(500L));
    }
}
