/*
 * Holds the suspended state of PhotoRepository.loadPhotosWithLocation. When resumed, it stores the
 * incoming value in result and sets the top bit of label without touching its lower bits. It then
 * calls loadPhotosWithLocation again, passing null as the first argument and this object.
 */
package app.album.map;

import java.util.List;

import coroutines.impl.BaseContinuationImpl;

public final class SectionsContinuation extends BaseContinuationImpl {
	public int label;
	public List pendingPhotos;
	public List sections;
	public Object result;

	public final PhotoRepository repository;

	public SectionsContinuation(final PhotoRepository repository, final BaseContinuationImpl baseContinuationImpl) {
		super(baseContinuationImpl);
		this.repository = repository;
	}

	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return this.repository.loadPhotosWithLocation(null, this);
	}
}
