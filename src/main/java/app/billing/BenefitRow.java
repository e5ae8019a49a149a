/*
 * Immutable value object holding four ints, named as a row id, an icon resource and two text
 * resources, one for selling and one for owned. equals, hashCode and toString all use the same
 * four fields. Two rows with equal numbers therefore behave as the same key in sets and maps.
 */
package app.billing;

public final class BenefitRow {
    public final int sellTextRes;

    public final int ownedTextRes;
    public final int iconRes;

    public final int rowId;

    public BenefitRow(int rowId, int iconRes, int sellTextRes, int ownedTextRes) {
        this.rowId = rowId;
        this.iconRes = iconRes;
        this.sellTextRes = sellTextRes;
        this.ownedTextRes = ownedTextRes;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BenefitRow)) {
            return false;
        }

        BenefitRow benefitRow = (BenefitRow) obj;

        // Fields are compared one at a time, and the first mismatch returns false. The order of
        // the checks changes only how soon a mismatch is found, not the result.
        if (rowId != benefitRow.rowId) {
            return false;
        }
        if (iconRes != benefitRow.iconRes) {
            return false;
        }
        if (sellTextRes != benefitRow.sellTextRes) {
            return false;
        }
        if (ownedTextRes != benefitRow.ownedTextRes) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {

        // Folds the fields in declaration order with multiplier 31; Integer.hashCode returns the
        // int itself. With all four fields set to 1: ((1*31+1)*31+1)*31+1 = 30784.
        return ((Integer.hashCode(rowId) * 31 + Integer.hashCode(iconRes)) * 31 + Integer.hashCode(sellTextRes)) * 31 + Integer.hashCode(ownedTextRes);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("BenefitRow(rowId=");
        sb.append(rowId);
        sb.append(", iconRes=");
        sb.append(iconRes);
        sb.append(", sellTextRes=");
        sb.append(sellTextRes);
        sb.append(", ownedTextRes=");
        return sb.append(ownedTextRes).append(')').toString();
    }
}
