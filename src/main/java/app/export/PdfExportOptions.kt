package app.export

/** What a project report holds, as chosen on the PDF export screen. */
data class PdfExportOptions(
    val includeCover: Boolean,
    val includeGpsCoords: Boolean,
    val includeMetadata: Boolean,
    val includePhotos: Boolean,
    val includeRouteMap: Boolean,
    /** 1, 2 or 4 photos on each photo page. */
    val photosPerPage: Int,
)

/** A written report: the cached file, its content uri and how many pages it has. */
data class ReportResult(
    val file: java.io.File,
    val uri: android.net.Uri,
    val pageCount: Int,
)
