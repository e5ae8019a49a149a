/*
 * Base for work bound to one connection handler, which subclasses run in execute.
 */
package app.api.connection;

public abstract class ConnectionTask {

    public final ConnectionCallbackHandler connection;

    public ConnectionTask(ConnectionCallbackHandler connection) {
        this.connection = connection;
    }

    public abstract void execute();

}
