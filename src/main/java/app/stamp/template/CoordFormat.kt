package app.stamp.template

/** How the stamp writes its coordinates; [pattern] is the sample the editor's picker shows. */
enum class CoordFormat(@JvmField val pattern: String) {
    /**
     * Every sample writes the same point, so entries differ only in format.
     */
    DECIMAL("Lat 48.858370  Long 2.294481"),
    DMS("48°51'30.1\"N 2°17'40.1\"E"),
    DDM("48°51.502'N 2°17.669'E"),
    SIGNED("+48.858370, +2.294481"),
    PLAIN("48.858370 2.294481"),
}
