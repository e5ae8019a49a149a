/*
 * Value holder pairing a label with a list of items; equality and hash use both, with label
 * weighted by 31. label and items must be non-null, because equals and hashCode call methods on
 * them.
 */
package app.album.map;

import java.util.List;

public final class PhotoSection {
	public final List items;
	public final String label;

	public PhotoSection(final String label, final List items) {
		this.label = label;
		this.items = items;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof PhotoSection)) {
			return false;
		}
		final PhotoSection photoSection = (PhotoSection) object;
		return this.label.equals(photoSection.label) && this.items.equals(photoSection.items);
	}

	@Override
	public int hashCode() {
		return this.items.hashCode() + this.label.hashCode() * 31;
	}

	@Override
	public String toString() {
		return "PhotoSection(label=" + this.label + ", items=" + this.items + ")";
	}
}
