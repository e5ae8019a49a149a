/*
 * Packs three unrelated orderings into one Comparator, where the type of reference depends on
 * kind: a ProjectsHubActivity, a Rational or another Comparator. A mismatched kind and reference
 * throws ClassCastException on the first compare.
 */
package app.peldetec.listeners;

import android.util.Rational;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity;

import measurements.Measurement;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

/**
 * Comparator whose kind selects the ordering: kind 0 orders projects by the hub's per-project value
 * (missing values last), kind 1 orders ratios by closeness to the reference ratio (closest first),
 * any other kind uses the reference comparator and breaks ties by descending sort key.
 */
public final class SortComparator implements Comparator {
    public final int kind;
    public final Object reference;

    public SortComparator(int kind, Object reference) {
        this.kind = kind;
        this.reference = reference;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        switch (kind) {
            case 0 -> {
                var l = ((ProjectEntity) p1).getId();
                var savedView = ((ProjectsHubActivity) reference).getNearestDistances();
                var v_id = (Float) ((Map) savedView).get(l);
                // Float.MAX_VALUE places projects without a distance after every real distance.
                // Two missing entries compare equal, so a stable sort keeps their existing order.
                float f1 = (v_id != null) ? v_id.floatValue() : Float.MAX_VALUE;
                var l_2 = ((ProjectEntity) p2).getId();
                var savedView_2 = ((ProjectsHubActivity) reference).getNearestDistances();
                var v_id_2 = (Float) ((Map) savedView_2).get(l_2);
                float f2 = (v_id_2 != null) ? v_id_2.floatValue() : Float.MAX_VALUE;
                return ComparisonsKt.compareValues(f1, f2);
            }
            case 1 -> {
                float ratio1 = ((Rational) p1).floatValue();
                float ratio2 = ((Rational) p2).floatValue();
                float targetRatio = ((Rational) reference).floatValue();
                // Each score is the smaller ratio divided by the larger, which gives 1 for an
                // exact match. For a target of 16/9≈1.778, 4/3 scores 1.333/1.778≈0.75 and 2/1
                // scores 1.778/2≈0.889, so 2/1 sorts before 4/3.
                float score1 = ratio1 > targetRatio ? targetRatio / ratio1 : ratio1 / targetRatio;
                float score2 = ratio2 > targetRatio ? targetRatio / ratio2 : ratio2 / targetRatio;
                // The arguments are swapped so that higher scores, meaning closer ratios, come
                // first.
                return Float.compare(score2, score1);
            }
            default -> {
                int r = ((Comparator) reference).compare(p1, p2);
                // Ties under the reference comparator fall back to createdAt with p2 and p1
                // swapped, so the larger createdAt sorts first.
                return (r != 0) ? r : ComparisonsKt.compareValues(((Measurement) p2).createdAt, ((Measurement) p1).createdAt);
            }
        }
    }
}
