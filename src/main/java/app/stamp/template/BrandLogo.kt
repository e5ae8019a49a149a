package app.stamp.template

/** Brand logo image file and how it is drawn. */
data class BrandLogo(
    val filePath: String,
    val shape: LogoShape,
    val tintToTemplate: Boolean,
    val sizeScale: Float
)
