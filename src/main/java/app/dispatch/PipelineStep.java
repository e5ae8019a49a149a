/*
 * Rebuilds a host's pipeline after an error, using the tag, label, config and output specs
 * captured when the step was created. On error it does nothing if the host has no camera.
 * Otherwise it clears the host's pipeline, creates a new one from the stored arguments, notifies
 * reset, and resets every client in the host's registry after a main-thread check.
 */
package app.dispatch;

import core.Client;

import pipeline.ErrorEvent;
import pipeline.ErrorListener;
import pipeline.OutputSpec;
import pipeline.StreamConfig;

import java.util.HashSet;

import util.CameraHelper;

public final class PipelineStep implements ErrorListener {
    public final PipelineHost owner;
    public final String tag;
    public final String label;
    public final StreamConfig config;
    public final OutputSpec primary;
    public final OutputSpec secondary;

    public PipelineStep(PipelineHost owner, String tag, String label, StreamConfig config, OutputSpec primary, OutputSpec secondary) {
        this.owner = owner;
        this.tag = tag;
        this.label = label;
        this.config = config;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onError(ErrorEvent event) {
        PipelineHost owner = this.owner;
        if (owner.getCamera() != null) {
            owner.clearPipeline();
            String stepTag = tag;
            String stepLabel = label;
            owner.updateConfig(owner.createPipeline(stepTag, stepLabel, this.config, this.primary, this.secondary));
            owner.notifyReset();
            ClientRegistry registry = owner.registry;
            registry.getClass();
            // Runs the main-thread check before the registry's client set is walked and each
            // client is reset.
            CameraHelper.checkMainThread();
            for (Client client : (HashSet<Client>) registry.clients) {
                registry.reset(client);
            }
        }
    }
}
