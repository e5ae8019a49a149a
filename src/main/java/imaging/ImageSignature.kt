package imaging

/**
 * What ProjectRepository derives from a photo's 64x64 grayscale thumbnail: a 64-bit block hash for
 * duplicate matching, a 0..100 quality score, the mean brightness (0..255) and the mean edge
 * strength (sharpness).
 */
data class ImageSignature(
    val hash: Long,
    val quality: Int,
    val brightness: Int,
    val sharpness: Int,
)
