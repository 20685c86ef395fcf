// Stand-in for part of androidx.core.uwb (androidx.core.uwb:uwb), which no package registry here
// serves. It holds only what this app calls; no UWB hardware is reachable through it.
package androidx.core.uwb

/** A UWB address. Two addresses are equal when their bytes are. */
class UwbAddress(val address: ByteArray) {
    override fun equals(other: Any?): Boolean = other is UwbAddress && address.contentEquals(other.address)

    override fun hashCode(): Int = address.contentHashCode()

    /** The bytes in upper-case hex, e.g. "0A1B". */
    override fun toString(): String = address.joinToString("") { "%02X".format(it) }
}
