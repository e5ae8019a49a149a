/*
 * Callback interface that receives each install state update as a StateUpdate.
 */
package app.update.listener;

public interface InstallStateListener
{
    void onStateUpdate(StateUpdate installState);
}
