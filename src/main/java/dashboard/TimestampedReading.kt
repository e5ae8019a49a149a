package dashboard

/**
 * One sensor reading of the environmental dashboard's histories (pressure, magnetic
 * disturbances): the value and when it was taken (ms since the epoch). Readings older than a
 * day are dropped.
 */
class TimestampedReading(@JvmField val timestamp: Long, @JvmField val value: Float)
