/*
 * Holds the suspended state of ProjectRepository.matchAndStoreMedia between resumptions. Its
 * public fields carry a project id, two media entities, a page state and the resumed result. When
 * resumed, invokeSuspend records the result, sets the top bit of resumeFlags and calls
 * matchAndStoreMedia again with this object as its continuation.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

import coroutines.impl.BaseContinuationImpl;
import media.MediaPageState;

public final class MediaPagingContinuation extends BaseContinuationImpl {
    public long projectId;
    public ProjectMediaEntity coverMedia;
    public ProjectMediaEntity media;
    public MediaPageState pageState;
    public Object result;
    public int resumeFlags;
    public final ProjectRepository repository;

    public MediaPagingContinuation(ProjectRepository projectRepository, BaseContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.repository = projectRepository;
    }

    @Override // coroutines.impl.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE is only the sign bit, so OR-ing it leaves the lower flag bits
        // unchanged.
        this.resumeFlags |= Integer.MIN_VALUE;
        return ProjectRepository.matchAndStoreMedia(this.repository, 0L, null, this);
    }
}
