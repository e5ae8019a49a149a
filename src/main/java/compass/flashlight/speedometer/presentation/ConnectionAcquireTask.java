/*
 * Wraps three zero-argument actions behind one invoke method. Actions 0 and 1 forward the boolean
 * flag to a toggle handler on AreaCalculator or WelcomeActivity, while any other action builds a
 * timeout report for a connection holder. The second constructor fixes action 1, so it always
 * targets WelcomeActivity.
 */
package compass.flashlight.speedometer.presentation;

import android.database.SQLException;

/** Zero-arg task; the default mode reports a timed-out connection acquire with both pool states. */
public final class ConnectionAcquireTask implements hd.a_2 {
    /**
     * Picks the pool named in the report: true gives "reader", false gives "writer"; actions 0 and
     * 1 pass it on unchanged.
     */
    public final boolean isReader;
    public final Object value;
    public final int action;

    public ConnectionAcquireTask(Object value, boolean isReader, int action) {
        this.action = action;
        this.value = value;
        this.isReader = isReader;
    }

    public ConnectionAcquireTask(WelcomeActivity welcomeActivity, boolean isReader) {
        this(welcomeActivity, isReader, 1);
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                return AreaCalculator.handleToggle((AreaCalculator) value, isReader);
            case 1:
                return WelcomeActivity.handleToggle((WelcomeActivity) value, isReader);
            default: {
                k3.e_2 connectionHolder = (k3.e_2) value;
                String poolName = isReader ? "reader" : "writer";
                StringBuilder sb = new StringBuilder();
                // With isReader true the first line reads "Timed out attempting to acquire a
                // reader connection.", followed by the writer pool section and then the reader
                // pool section, each filled by passing the builder to the holder's b or a.
                sb.append("Timed out attempting to acquire a ".concat(poolName + " connection."));
                sb.append("\n\nWriter pool:\n");
                connectionHolder.b.d(sb);
                sb.append("Reader pool:");
                sb.append('\n');
                connectionHolder.a.d(sb);
                String message = sb.toString();
                try {
                    com.bumptech.glide.f_2.B(5, message);
                    throw null;
                } catch (SQLException e) {
                    // The holder's X field decides how an SQLException is handled: 1 rethrows it,
                    // 2 prints its stack trace, and any other value ignores it; the last two cases
                    // return tc.m_2.a.
                    switch (connectionHolder.X) {
                        case 1:
                            throw e;
                        case 2:
                            e.printStackTrace();
                            break;
                        default:
                            break;
                    }
                    return tc.m_2.a;
                }
            }
        }
    }
}
