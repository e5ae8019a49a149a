/*
 * Implements five interfaces with fixed or empty answers, plus one value reader chosen by the
 * constructor's mode. Only zza uses mode; every other override ignores it and returns a constant,
 * does nothing, or throws. Callers must not call hasChangedAt or currentFrame on this type, since
 * both throw. The companion holds two stateless helpers that need no instance.
 */
package app.flags

import android.graphics.Path
import android.os.SystemClock

import com.google.android.gms.internal.measurement.a8_2
import com.google.android.gms.internal.measurement.b7_2
import com.google.android.gms.internal.measurement.b8_2
import com.google.android.gms.internal.measurement.c8_2
import com.google.android.gms.internal.measurement.d7_2
import com.google.android.gms.internal.measurement.d8_2
import com.google.android.gms.internal.measurement.f7_2
import com.google.android.gms.internal.measurement.f8_2
import com.google.android.gms.internal.measurement.h8_2
import com.google.android.gms.internal.measurement.k7_2
import com.google.android.gms.internal.measurement.l7_2
import com.google.android.gms.internal.measurement.m7_2
import com.google.android.gms.internal.measurement.m8_2
import com.google.android.gms.internal.measurement.n7_2
import com.google.android.gms.internal.measurement.n8
import com.google.android.gms.internal.measurement.p7_2
import com.google.android.gms.internal.measurement.r7_2
import com.google.android.gms.internal.measurement.s6_2
import com.google.android.gms.internal.measurement.t6_2
import com.google.android.gms.internal.measurement.t7_2
import com.google.android.gms.internal.measurement.v6_2
import com.google.android.gms.internal.measurement.v7_2
import com.google.android.gms.internal.measurement.x6_2
import com.google.android.gms.internal.measurement.x7_2
import com.google.android.gms.internal.measurement.z6_2
import com.google.android.gms.internal.measurement.z7_2

import frames.Frame

import keyframes.EmptySet

import measurements.DistanceUnit

import scroll.ScrollFeedback

import app.analytics.FlagSupplier
import app.analytics.ValueLookup

class FlagProvider(val mode: Int) : Clock, ScrollFeedback, EmptySet, ValueLookup, FlagSupplier {

    companion object {
        /**
         * Matching is exact and case-sensitive against the enum constant names; any unknown or
         * differently cased name falls back to AUTO instead of failing.
         */
        fun findFlagByName(name: String): DistanceUnit {
            return DistanceUnit.values().find { it.name == name } ?: DistanceUnit.AUTO
        }

        /**
         * Builds a new Path holding one straight segment from the start point to the end point.
         * Each call returns a fresh Path, so callers may change it freely.
         */
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            return Path().apply {
                moveTo(startX, startY)
                lineTo(endX, endY)
            }
        }
    }

    /**
     * Milliseconds since boot, counting deep sleep, so differences stay valid across wall-clock
     * changes.
     */
    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * error() throws IllegalStateException, so any call here fails at run time.
     */
    override fun hasChangedAt(f: Float): Boolean {
        error("not implemented")
    }

    override fun currentFrame(): Frame {
        error("not implemented")
    }

    /**
     * The progress range is fixed at 0 to 1, and no point is ever reported as cached.
     */
    override fun isCachedAt(f: Float): Boolean = false

    override fun endProgress(): Float = 1.0f

    override fun startProgress(): Float = 0.0f

    /**
     * Always null, whatever the key; the def argument is not returned either.
     */
    override fun lookup(k: String, def: String): String? = null

    /**
     * Always reports empty, which matches the empty-bodied scroll callbacks below.
     */
    override fun isEmpty(): Boolean = true

    /**
     * Both scroll callbacks ignore their arguments and have no effect.
     */
    override fun onScrollLimit(p1: Int, p2: Int, p3: Int, p4: Boolean) {

    }

    override fun onScrollProgress(p1: Int, p2: Int, p3: Int, p4: Int) {

    }

    // Each mode touches the flag's holder before reading the flag value
    override fun zza(): Any? {
        // Modes 7 to 25 and 28 return a Boolean. Modes 26 and 27 return an Int, and each other
        // mode falls through to the String read at the end. Each cast throws ClassCastException if
        // the stored value has another type.
        when (mode) {
            7 -> {
                p7_2.b.get()
                return r7_2.a.a() as Boolean
            }
            8 -> {
                m8_2.b.get()
                return n8.a.a() as Boolean
            }
            9 -> {
                d7_2.b.get()
                return f7_2.a.a() as Boolean
            }
            10 -> {
                b8_2.b.get()
                return d8_2.a.a() as Boolean
            }
            11 -> {
                f8_2.b.get()
                // Modes 11, 13, 14 and 15 share the same first call and differ only in which
                // member of h8_2 they read.
                return h8_2.c.a() as Boolean
            }
            12 -> {
                s6_2.b.get()
                return t6_2.a.a() as Boolean
            }
            13 -> {
                f8_2.b.get()
                return h8_2.e.a() as Boolean
            }
            14 -> {
                f8_2.b.get()
                return h8_2.d.a() as Boolean
            }
            15 -> {
                f8_2.b.get()
                return h8_2.a.a() as Boolean
            }
            16 -> {
                t7_2.b.get()
                return v7_2.h.a() as Boolean
            }
            17 -> {
                t7_2.b.get()
                return v7_2.j.a() as Boolean
            }
            18 -> {
                t7_2.b.get()
                return v7_2.i.a() as Boolean
            }
            19 -> {
                t7_2.b.get()
                return v7_2.f.a() as Boolean
            }
            20 -> {
                t7_2.b.get()
                return v7_2.e.a() as Boolean
            }
            21 -> {
                a8_2.b.get()
                return c8_2.a.a() as Boolean
            }
            22 -> {
                x7_2.b.get()
                return z7_2.a.a() as Boolean
            }
            23 -> {
                z6_2.b.get()
                return b7_2.c.a() as Boolean
            }
            24 -> {
                k7_2.b.get()
                return m7_2.a.a() as Boolean
            }
            25 -> {
                l7_2.b.get()
                return n7_2.a.a() as Boolean
            }
            26 -> {
                v6_2.b.get()
                // The value is read as a Long and narrowed with toInt, which keeps only the low 32
                // bits; 5L becomes 5, but values beyond the Int range wrap.
                return (x6_2.g0.a() as Long).toInt()
            }
            27 -> {
                v6_2.b.get()
                return (x6_2.p.a() as Long).toInt()
            }
            28 -> {
                t7_2.b.get()
                return v7_2.g.a() as Boolean
            }
        }
        // Reached for any mode outside 7 to 28, including 0 to 6. It is the only path that can
        // return null.
        v6_2.b.get()
        return x6_2.I.a() as String?
    }

}
