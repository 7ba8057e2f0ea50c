/*
 * Converts IP addresses to one canonical text form and parses IP literals strictly. Parsing tries
 * dotted IPv4 first. It then tries IPv6, allowing a single '::' and an optional dotted IPv4 tail,
 * and it refuses IPv4-mapped IPv6. parseStrict also re-formats the parsed address and requires the
 * exact input back, so only canonical spellings pass. Both public parsers then drop addresses that
 * isRoutable rejects. The object holds no state.
 */
package app.discovery.query

import java.net.Inet4Address
import java.net.InetAddress

/** Canonical IP text forms and strict parsing of IP literals. */
object IpAddresses {
    /** Canonical text: dotted-decimal for IPv4; lowercase hex groups for IPv6, the longest run of two or more zero groups written as '::'. */
    fun format(address: InetAddress): String {
        val b = address.address
        // The byte-size check also catches 4-byte addresses that are not Inet4Address; masking
        // with 0xFF turns a signed byte such as -1 into 255.
        if (address is Inet4Address || b.size == 4) return b.joinToString(".") { (it.toInt() and 0xFF).toString() }
        val groups = IntArray(8) { i -> ((b[i * 2].toInt() and 0xFF) shl 8) or (b[i * 2 + 1].toInt() and 0xFF) }
        var bestStart = -1
        var bestLen = 0
        var runStart = -1
        // Iterating to 8 inclusive closes a zero run that reaches the last group. The strict '>'
        // keeps the first of equal runs, so 2001:db8:0:0:1:0:0:1 becomes 2001:db8::1:0:0:1.
        for (i in 0..8) {
            if (i < 8 && groups[i] == 0) {
                if (runStart < 0) runStart = i
            } else if (runStart >= 0) {
                val len = i - runStart
                if (len > bestLen) {
                    bestLen = len
                    bestStart = runStart
                }
                runStart = -1
            }
        }
        // A lone zero group is written as "0", not compressed.
        if (bestLen < 2) return groups.joinToString(":") { Integer.toHexString(it) }
        return (0 until bestStart).joinToString(":") { Integer.toHexString(groups[it]) } + "::" +
            (bestStart + bestLen until 8).joinToString(":") { Integer.toHexString(groups[it]) }
    }

    /**
     * Whether an address is usable: not the wildcard address, not multicast and not the IPv4 broadcast address.
     */
    fun isRoutable(address: InetAddress): Boolean {
        if (address.isAnyLocalAddress || address.isMulticastAddress) return false
        if (address is Inet4Address && address.address.all { it == (-1).toByte() }) return false
        return true
    }

    // ---- Strict parsers ----

    private fun parseHexGroups(section: String): List<Int>? {
        if (section.isEmpty()) return emptyList()
        val parts = section.split(':')
        val out = mutableListOf<Int>()
        for ((i, p) in parts.withIndex()) {
            // Only the final part may be dotted IPv4, and it yields two 16-bit groups.
            if (i == parts.size - 1 && p.contains('.')) {
                val ipv4 = parseIpv4(p) ?: return null
                out += ((ipv4[0].toInt() and 0xFF) shl 8) or (ipv4[1].toInt() and 0xFF)
                out += ((ipv4[2].toInt() and 0xFF) shl 8) or (ipv4[3].toInt() and 0xFF)
            } else {
                // An empty part comes from a stray single colon at either end, as in ":1", and is
                // rejected.
                if (p.isEmpty() || p.length > 4 || !p.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) return null
                out += p.toInt(16)
            }
        }
        return out
    }

    /** Standard dotted IPv4: four octets, 1–3 digits, no leading zeros, 0–255. */
    private fun parseIpv4(s: String): ByteArray? {
        val parts = s.split('.')
        if (parts.size != 4) return null
        val b = ByteArray(4)
        for ((i, p) in parts.withIndex()) {
            if (p.isEmpty() || p.length > 3 || !p.all { it in '0'..'9' }) return null
            // "0" is accepted but "01" is not.
            if (p.length > 1 && p[0] == '0') return null
            val n = p.toInt()
            if (n > 255) return null
            b[i] = n.toByte()
        }
        return b
    }

    private fun parseIpv6(s: String): ByteArray? {
        if (':' !in s || s.any { it == '%' || it == '[' || it == ']' }) return null
        val dc = s.indexOf("::")
        if (dc >= 0 && s.indexOf("::", dc + 1) >= 0) return null
        val left = if (dc >= 0) s.substring(0, dc) else s
        val right = if (dc >= 0) s.substring(dc + 2) else ""
        val l = parseHexGroups(left) ?: return null
        val r = parseHexGroups(right) ?: return null
        val total = l.size + r.size
        // Without '::' exactly eight groups are needed. With '::' at most seven are allowed, so
        // "1::" gives one group followed by seven inserted zeros.
        if (if (dc >= 0) total > 7 else total != 8) return null   // '::' must represent ≥1 group
        val out = ByteArray(16)
        for ((i, g) in (l + List(8 - total) { 0 } + r).withIndex()) {
            out[i * 2] = (g ushr 8).toByte()
            // toByte keeps the low 8 bits of the group.
            out[i * 2 + 1] = g.toByte()
        }
        return out
    }

    private fun parse(hostAddress: String): InetAddress? {
        // The result is 4 bytes for IPv4 or 16 bytes for IPv6.
        val bytes = parseIpv4(hostAddress) ?: parseIpv6(hostAddress) ?: return null
        // Refusing the mapped form leaves an IPv4 address with only its dotted spelling.
        if (bytes.size == 16 && (0..9).all { bytes[it] == 0.toByte() } &&
            bytes[10] == (-1).toByte() && bytes[11] == (-1).toByte()
        ) return null // reject IPv4-mapped IPv6 addresses
        return InetAddress.getByAddress(bytes)
    }

    fun parseStrict(hostAddress: String): InetAddress? {
        val address = parse(hostAddress) ?: return null
        // "2001:DB8::1" parses but formats as "2001:db8::1", so it is rejected.
        if (format(address) != hostAddress) return null // reject non-canonical spellings
        return if (isRoutable(address)) address else null
    }

    /**
     * Unlike parseStrict, this accepts any valid spelling, such as uppercase or zero-padded groups
     * like "0001::1".
     */
    fun parseRoutable(hostAddress: String): InetAddress? {
        val address = parse(hostAddress) ?: return null
        return if (isRoutable(address)) address else null
    }
}
