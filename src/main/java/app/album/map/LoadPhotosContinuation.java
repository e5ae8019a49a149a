/*
 * Keeps the suspended state of AlbumMapActivity.loadAlbumPhotos between resumptions. On resume,
 * invokeSuspend stores the incoming value in result and sets the top bit of label while keeping
 * its lower bits. It then calls loadAlbumPhotos again with this same object.
 */
package app.album.map;

import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity;

import coroutines.impl.BaseContinuationImpl;

public final class LoadPhotosContinuation extends BaseContinuationImpl {
	public Object result;
	public int label;
	public final AlbumMapActivity activity;

	public LoadPhotosContinuation(final AlbumMapActivity activity, final BaseContinuationImpl baseContinuationImpl) {
		super(baseContinuationImpl);
		this.activity = activity;
	}

	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return AlbumMapActivity.loadAlbumPhotos(this.activity, this);
	}
}
