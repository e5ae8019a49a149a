package app.album.map

import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity

/**
 * Album loads, selected by [kind]: 0 reloads the grid and the photo count (on the caller's
 * dispatcher, which must be able to touch the views), any other kind counts the album's photos.
 */
class AlbumLoadCoroutine(
    private val activity: AlbumActivity,
    private val kind: Int,
) {
    /**
     * Kind 0 runs both tasks one after the other and returns what the second one gives. Any other
     * kind returns an Int, the number of photos loadPhotos finds.
     */
    suspend fun invokeTask(): Any = when (kind) {
        0 -> {
            AlbumCountTask(activity, 0).invokeTask()
            AlbumCountTask(activity, 1).invokeTask()
        }
        else -> PhotoRepository.loadPhotos(activity).size
    }
}
