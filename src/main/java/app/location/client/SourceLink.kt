package app.location.client

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import app.text.iter.StringReplacer
import creators.ParcelCreator
import parcelable.ParcelableBase
import parcelio.ParcelWriter
import java.util.Arrays

/**
 * Parcelable identity made of a uid, a package name, an optional attribution tag and token,
 * an item list and an optional fallback identity.
 */
class SourceLink :
    ParcelableBase {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceLink> = ParcelCreator(7)

        init {
            Process.myUid()
            Process.myPid()
        }
    }

    @JvmField
    val uid: Int

    @JvmField
    val packageName: String

    @JvmField
    val attributionTag: String?

    /**
     * Taken from the fallback when not given; only its hash appears in [toString].
     */
    @JvmField
    val token: String?

    @JvmField
    val fallback: SourceLink?

    @JvmField
    val chain: ItemList

    constructor(uid: Int, packageName: String, attributionTag: String?, token: String?, list: ArrayList<*>?, fallback: SourceLink?) {
        // A fallback may not carry a fallback of its own
        require(fallback?.fallback == null)
        this.uid = uid
        this.packageName = packageName
        this.attributionTag = attributionTag
        // A missing token is taken from the fallback, so the two objects then compare equal on
        // this field.
        this.token = token ?: fallback?.token
        // Without a list, use the fallback's list or else the empty default
        this.chain = ItemList.fromList(list ?: fallback?.chain ?: ItemListDefaults.EMPTY)
        this.fallback = fallback
    }

    override fun equals(other: Any?): Boolean {
        if (other is SourceLink) {
            return uid == other.uid && packageName == other.packageName && attributionTag == other.attributionTag &&
                token == other.token && fallback == other.fallback && chain == other.chain
        }
        return false
    }

    /**
     * The item list is left out of the hash, but equal objects still hash alike because equals
     * compares it as well.
     */
    override fun hashCode(): Int {
        val values = arrayOf<Any?>(uid, packageName, attributionTag, token, fallback)
        return Arrays.hashCode(values)
    }

    override fun toString(): String {
        val tag: String? = attributionTag
        // Sized for the package name, the tag and about 18 extra characters for the uid digits,
        // separators and token hash.
        val builder = StringBuilder(packageName.length + 18 + (tag?.length ?: 0))
        builder.append(uid)
        builder.append("/")
        builder.append(packageName)
        if (tag != null) {
            builder.append("[")
            if (StringReplacer.startsWith(tag, packageName, false)) {
                val length: Int = tag.length
                // When the tag starts with the package name, only the rest is shown, so tag
                // "com.app.maps" for package "com.app" prints as "[.maps]".
                builder.append(tag, packageName.length, length)
            } else {
                builder.append(tag)
            }
            builder.append("]")
        }
        val tokenValue: String? = token
        if (tokenValue != null) {
            builder.append("/")
            // Only the token's hash, in hex, is printed, so the token itself does not appear in
            // logs.
            builder.append(Integer.toHexString(tokenValue.hashCode()))
        }
        return builder.toString()
    }

    /**
     * Writes the contents of this Parcelable to the specified parcel.
     *
     * @param parcel The parcel onto which the object should be written
     * @param flags Additional flags about how the object should be written
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val start = ParcelWriter.beginObject(20293, parcel)
        // The uid is written as field 1 with a four-byte header and then the raw int, so the
        // header and writeInt must stay together and in this order.
        ParcelWriter.writeHeader(parcel, 1, 4)
        parcel.writeInt(uid)
        ParcelWriter.writeString(parcel, 3, packageName)
        ParcelWriter.writeString(parcel, 4, attributionTag)
        ParcelWriter.writeString(parcel, 6, token)
        // The fallback is written as a nested parcelable; the constructor ensures it carries no
        // fallback of its own.
        ParcelWriter.writeParcelable(parcel, 7, fallback, flags)
        ParcelWriter.writeList(parcel, 8, chain)
        ParcelWriter.finishObject(start, parcel)
    }
}
