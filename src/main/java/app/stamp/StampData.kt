/*
 * Holds one snapshot of everything a photo stamp can show: capture time and offset, GPS fix,
 * compass heading, address, weather, map and emblem images, plus text fields grouped by trade such
 * as construction, logistics, real estate, insurance, agriculture, government, security and
 * markup. Most trade fields start with sample text, while the person and officer fields, the
 * sensor readings and the images start empty or zero. The class is immutable, so a change means
 * making a new instance. applyOverrides is the way to do that from a name-keyed map: it copies the
 * snapshot and swaps in new text for a fixed set of string fields.
 */
package app.stamp

import android.graphics.Bitmap

/**
 * Canonical stamp data snapshot.
 */
data class StampData(
    // ── Time ──────────────────────────────────────────────────────────────
    val timestamp: Long = System.currentTimeMillis(),
    val utcOffset: String? = null,

    // ── GPS ───────────────────────────────────────────────────────────────
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val accuracyMeters: Float = 0f,
    val altitudeMeters: Double? = null,

    // ── Compass ────────────────────────────────────────────────────────────
    val compassHeading: Float? = null,       // null = not available

    // ── Address ────────────────────────────────────────────────────────────
    val fullAddress: String? = null,
    val shortAddress: String? = null,
    val placeName: String? = null,
    val countryCode: String? = null,         // "IN", "US", etc.

    // ── Weather ────────────────────────────────────────────────────────────
    val temperatureC: Float? = null,
    val weatherDesc: String? = null,

    // ── Map ────────────────────────────────────────────────────────────────
    val mapBitmap: Bitmap? = null,

    // ── Construction ───────────────────────────────────────────────────────
    val projectId: String? = "PRJ-2042",
    val rfiRef: String? = "RFI-018",
    val note: String? = null,
    val phase: String? = "Phase 2 · Slab",
    val contractorName: String? = null,

    // ── Logistics ──────────────────────────────────────────────────────────
    val orderId: String? = "DH-9921",
    val recipient: String? = null,
    val signedStatus: String? = "Signed",
    val onTime: Boolean? = true,
    val stopNumber: Int? = 7,
    val totalStops: Int? = 14,
    val eta: String? = "14:55",
    val driverName: String? = null,
    val vehicleReg: String? = "DL-3C-AB-2042",

    // ── Real Estate ────────────────────────────────────────────────────────
    val propertyId: String? = "FP-3-A",
    val roomTag: String? = "Living room",
    val inspector: String? = null,
    val bhk: String? = "3 BHK · 1,250 sqft",
    val floorTag: String? = "Floor 4 / 8",
    val builtTag: String? = "Built 2018",
    val facingTag: String? = "East-facing",
    val carpetArea: String? = "1,180 sqft",

    // ── Insurance ──────────────────────────────────────────────────────────
    val certId: String? = "RV-771",
    val surveyNo: String? = "Sy. 142/3",
    val areaDisplay: String? = "1.2 ha",
    val plotTag: String? = "Plot B",

    // ── Agriculture ────────────────────────────────────────────────────────
    val khasraNo: String? = "Khasra 88/2",
    val khataNo: String? = "Khata 14",
    val soilType: String? = "Loam",
    val cropType: String? = "Wheat",
    val surveyorName: String? = null,
    val tehsil: String? = "Kanpur Tehsil",

    // ── Government ─────────────────────────────────────────────────────────
    val emblemBitmap: Bitmap? = null,
    val officerId: String? = null,
    val badge: String? = null,
    val caseRef: String? = "FIR 41/26",
    val rank: String? = null,
    val unit: String? = "Crime Branch",
    val sector: String? = "Sector 14",

    // ── Security ───────────────────────────────────────────────────────────
    val personName: String? = "J. Doe",
    val contactNumber: String? = "+91 00000 00000",
    val witnessCount: Int? = 2,
    val integrityHash: String? = "f3a7…b2c1",

    // ── Markup ──────────────────────────────────────────────────────────────
    val actionRef: String? = "Notice issued"
) {
    /**
     * Applies text overrides keyed by field name.
     * A missing or null entry keeps the current value.
     */
    fun applyOverrides(overrides: Map<String, Any?>): StampData {
        // An empty map returns this same instance rather than a copy, so callers must not count on
        // getting a new object back.
        if (overrides.isEmpty()) return this
        // The lookup casts with as?, so a value that is not a String is treated exactly like a
        // missing key. For example, with overrides = mapOf("eta" to 5), the Int fails the cast,
        // s("eta") is null, and eta keeps its current value.
        val s: (String) -> String? = { key -> overrides[key] as? String }
        // Only the 28 string fields listed here can be overridden. Any other key in the map is
        // ignored, including numeric or Boolean fields such as stopNumber or onTime, and so are
        // the time, GPS and image fields. Because a null result falls back to the current value,
        // an override can replace a field's text but can never clear it to null. For example,
        // mapOf("note" to "Crack near column", "stopNumber" to "9") sets note and leaves
        // stopNumber at 7. The copy is shallow, so the returned snapshot refers to the same Bitmap
        // objects as the original.
        return copy(
            projectId       = s("projectId")       ?: projectId,
            rfiRef          = s("rfiRef")          ?: rfiRef,
            note            = s("note")             ?: note,
            phase           = s("phase")            ?: phase,
            contractorName  = s("contractorName")  ?: contractorName,
            orderId         = s("orderId")          ?: orderId,
            recipient       = s("recipient")        ?: recipient,
            driverName      = s("driverName")       ?: driverName,
            vehicleReg      = s("vehicleReg")       ?: vehicleReg,
            eta             = s("eta")              ?: eta,
            signedStatus    = s("signedStatus")     ?: signedStatus,
            propertyId      = s("propertyId")       ?: propertyId,
            roomTag         = s("roomTag")          ?: roomTag,
            inspector       = s("inspector")        ?: inspector,
            bhk             = s("bhk")              ?: bhk,
            floorTag        = s("floorTag")         ?: floorTag,
            surveyNo        = s("surveyNo")         ?: surveyNo,
            areaDisplay     = s("areaDisplay")      ?: areaDisplay,
            plotTag         = s("plotTag")          ?: plotTag,
            cropType        = s("cropType")         ?: cropType,
            surveyorName    = s("surveyorName")     ?: surveyorName,
            officerId       = s("officerId")        ?: officerId,
            badge           = s("badge")            ?: badge,
            caseRef         = s("caseRef")          ?: caseRef,
            rank            = s("rank")             ?: rank,
            unit            = s("unit")             ?: unit,
            personName      = s("personName")       ?: personName,
            contactNumber   = s("contactNumber")   ?: contactNumber
        )
    }
}
