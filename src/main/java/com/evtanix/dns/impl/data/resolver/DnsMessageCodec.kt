/*
 * Encodes DNS wire-format queries for A or AAAA lookups and decodes the matching replies into
 * DnsResult values. buildQuery writes a header with ID zero and one question. parse checks that
 * the reply echoes that ID and question, walks every resource record with a DnsMessageReader, and
 * keeps only class IN answer-section records. selectResult then follows any CNAME chain from the
 * queried name to pick a positive, NXDOMAIN or NODATA result. Failures are thrown as
 * DnsExceptions, and parseResponse turns any caught Exception into a FailureResult.
 */
package com.evtanix.dns.impl.data.resolver

import app.discovery.query.DnsException
import app.discovery.query.DnsFailureType
import app.discovery.query.DnsResult
import app.discovery.query.HostnameValidator
import app.discovery.query.RecordType
import com.evtanix.dns.api.model.ResolveSource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Has no fields, so all parse state lives in the reader created for each call.
 */
internal class DnsMessageCodec {
    @Suppress("TooGenericExceptionCaught")
    fun parseResponse(body: ByteArray, hostname: String, type: RecordType): DnsResult =
        try {
            // Normalizing inside the try means a rejected input hostname also ends as a
            // FailureResult. parse compares it with the lowercased question name read back from
            // the reply.
            parse(body, HostnameValidator.INSTANCE.normalizeHostname(hostname), type)
        } catch (error: Exception) {
            // DnsExceptions such as REFUSED or SERVFAIL keep their kind. Any other exception is
            // wrapped as a PROTOCOL error, with the original as its cause.
            DnsResult.FailureResult(
                type,
                if (error is DnsException) error else
                    DnsValidator.newProtocolError("Malformed DNS response", error),
            )
        }

    fun buildQuery(hostname: String, type: RecordType): ByteArray {
        val normalized = HostnameValidator.INSTANCE.normalizeHostname(hostname)
        val output = ByteArrayOutputStream()
        DataOutputStream(output).use { data ->
            // Header: ID 0, recursion desired, one question, no other records
            data.writeShort(0)
            // 0x0100 sets only the RD bit, so QR is 0 (a query) and the opcode is 0 (standard).
            data.writeShort(0x0100)
            data.writeShort(1)
            repeat(3) { data.writeShort(0) }
            // Each dot-separated label is written as a length byte followed by its UTF-8 bytes,
            // and a zero byte ends the name. For example, "example.com" becomes 7, "example", 3,
            // "com", 0.
            normalized.split('.').forEach { label ->
                val bytes = label.toByteArray(StandardCharsets.UTF_8)
                data.writeByte(bytes.size)
                data.write(bytes)
            }
            data.writeByte(0)
            // QTYPE is 1 for A and 28 otherwise, followed by QCLASS 1 (IN). parse requires these
            // exact values to be echoed back.
            data.writeShort(DnsValidator.queryTypeCode(type))
            data.writeShort(1)
        }
        // The bytes are taken only after use closes the DataOutputStream, so every write has
        // reached the buffer.
        return output.toByteArray()
    }

    private fun parse(bytes: ByteArray, hostname: String, type: RecordType): DnsResult {
        // 12 bytes is the fixed header, so a shorter message cannot hold the counts read below.
        DnsValidator.require(bytes.size in 12..65535, "DNS message size")
        val reader = DnsMessageReader(bytes)
        // The reply must carry ID zero, because buildQuery always sends zero.
        DnsValidator.require(reader.readUnsignedShort() == 0, "Mismatched DNS ID")
        val flags = reader.readUnsignedShort()
        // Requires QR set (a response), opcode zero and the reserved Z bit clear.
        DnsValidator.require(
            flags and 0x8000 != 0 && flags and 0x7800 == 0 && flags and 0x0040 == 0,
            "Invalid DNS response flags",
        )
        // Truncated replies (TC bit) are rejected before any record is read.
        if (flags and 0x0200 != 0) {
            throw DnsException(DnsException.ErrorKind.PROTOCOL, "DNS response truncated", null, null, null, false)
        }
        // RCODE is the low four bits. NXDOMAIN (3) is not thrown here: parsing continues so
        // selectResult can follow any CNAME chain and reject a contradicting address. Codes 5 and
        // 2 get their own kinds, and any other nonzero code becomes PROTOCOL with the code
        // attached.
        val rcode = flags and 0x000F
        if (rcode != 0) {
            if (rcode == 5) {
                throw DnsException(DnsException.ErrorKind.REFUSED, "DNS REFUSED", null, null, null, false)
            }
            if (rcode == 2) {
                throw DnsException(DnsException.ErrorKind.SERVFAIL, "DNS SERVFAIL", null, null, null, false)
            }
            if (rcode != 3) {
                throw DnsException(DnsException.ErrorKind.PROTOCOL, "DNS RCODE $rcode", null, null, rcode, false)
            }
        }
        val questions = reader.readUnsignedShort()
        val answers = reader.readUnsignedShort()
        val authorities = reader.readUnsignedShort()
        val additional = reader.readUnsignedShort()
        // The question must match what buildQuery sent: the same name after lowercasing, the same
        // type code and class IN.
        DnsValidator.require(questions == 1, "Expected one DNS question")
        DnsValidator.require(
            reader.readName() == hostname && reader.readUnsignedShort() == DnsValidator.queryTypeCode(type) &&
                reader.readUnsignedShort() == 1,
            "Mismatched DNS question",
        )

        val records = mutableListOf<Record>()
        var optCount = 0
        // All three sections are parsed in one loop, and index tells them apart. With 2 answers
        // and 1 authority record, indices 0–1 are answers, 2 is authority, and 3 onward are
        // additional.
        val recordCount = answers + authorities + additional
        repeat(recordCount) { index ->
            val owner = reader.readName()
            val recordType = reader.readUnsignedShort()
            val recordClass = reader.readUnsignedShort()
            val rawTtl = reader.readUnsignedInt()
            // A TTL above Int.MAX_VALUE is treated as zero. Other values are converted from
            // seconds to milliseconds, so 300 becomes 300000.
            val ttl = (if (rawTtl > Int.MAX_VALUE.toLong()) 0L else rawTtl) * 1000L
            val length = reader.readUnsignedShort()
            // valueEnd bounds the RDATA. Names read inside it get valueEnd as their limit, so they
            // cannot run past the record.
            val valueEnd = reader.position + length
            DnsValidator.require(valueEnd <= bytes.size, "Truncated record data")
            val target: String?
            val address: InetAddress?
            when (recordType) {
                // A needs 4 octets and AAAA needs 16. The reader is not advanced here;
                // seek(valueEnd) below does that.
                1, 28 -> {
                    DnsValidator.require(length == if (recordType == 1) 4 else 16, "Invalid address length")
                    val octets = bytes.copyOfRange(reader.position, valueEnd)
                    address = if (recordType == 28) Inet6Address.getByAddress(null, octets, -1) else
                        InetAddress.getByAddress(octets)
                    target = null
                }
                // NS, CNAME and PTR hold one name that must fill the RDATA exactly. Of these, only
                // CNAME targets are used by selectResult.
                2, 5, 12 -> {
                    target = reader.readName(limit = valueEnd)
                    DnsValidator.require(reader.position == valueEnd, "Invalid name record length")
                    address = null
                }
                // SOA holds two names followed by five 32-bit fields (20 bytes). Reading the names
                // also registers their label offsets, so later compression pointers may refer to
                // them.
                6 -> {
                    reader.readName(limit = valueEnd)
                    reader.readName(limit = valueEnd)
                    DnsValidator.require(reader.position + 20 == valueEnd, "Invalid SOA length")
                    target = null
                    address = null
                }
                // MX holds a 16-bit preference followed by a name, so the minimum is 3 bytes: the
                // preference plus a root name.
                15 -> {
                    DnsValidator.require(length >= 3, "Invalid MX length")
                    reader.readUnsignedShort()
                    reader.readName(limit = valueEnd)
                    DnsValidator.require(reader.position == valueEnd, "Invalid MX length")
                    target = null
                    address = null
                }
                // OPT is accepted only in the additional section, only with the root as owner, and
                // only once.
                41 -> {
                    DnsValidator.require(
                        index >= answers + authorities && owner.isEmpty() && optCount == 0,
                        "Invalid OPT record",
                    )
                    // In OPT, the TTL field carries the extended RCODE in its top 8 bits and the
                    // EDNS version in the next 8. The reported code puts the extended bits above
                    // the 4-bit header RCODE, so extended 1 with header 0 gives 16.
                    val extendedRcode = rawTtl ushr 24
                    val version = (rawTtl ushr 16) and 0xFF
                    if (extendedRcode != 0L || version != 0L) {
                        throw DnsException(
                            DnsException.ErrorKind.PROTOCOL,
                            "EDNS extended RCODE or version",
                            null,
                            null,
                            ((extendedRcode.toInt() and 0xFF) shl 4) or rcode,
                            false,
                        )
                    }
                    // Options are code, length, data triples. Only their bounds are checked; their
                    // contents are skipped.
                    while (reader.position < valueEnd) {
                        DnsValidator.require(reader.position + 4 <= valueEnd, "Invalid EDNS option")
                        reader.readUnsignedShort()
                        val optionLength = reader.readUnsignedShort()
                        DnsValidator.require(reader.position + optionLength <= valueEnd, "Invalid EDNS option length")
                        reader.seek(reader.position + optionLength)
                    }
                    optCount = 1
                    target = null
                    address = null
                }
                else -> {
                    // Other record types are skipped without inspecting their data.
                    target = null
                    address = null
                }
            }
            // Realigns to the end of the RDATA, however much the branch above consumed.
            reader.seek(valueEnd)
            // Only class IN answer records are kept. Authority and additional records are parsed
            // just to validate the message.
            if (index < answers && recordClass == 1) {
                records += Record(owner, recordType, ttl, target, address)
            }
        }
        // The section counts must account for every byte of the message.
        DnsValidator.require(reader.position == bytes.size, "Trailing DNS bytes")
        return selectResult(records, hostname, type, rcode)
    }

    /**
     * Walks from the query name through CNAMEs. At each name, CNAMEs and addresses of the queried
     * type may not both be present. The TTL is the minimum over every CNAME step and the final
     * addresses: a 60000 ms CNAME and a 300000 ms A record give 60000.
     */
    private fun selectResult(
        records: List<Record>,
        queryHostname: String,
        type: RecordType,
        rcode: Int,
    ): DnsResult {
        var name = queryHostname
        val visited = hashSetOf<String>()
        var ttl = Long.MAX_VALUE
        while (true) {
            // Rejects any name reached twice and caps a chain at 128 names.
            DnsValidator.require(visited.add(name) && visited.size <= 128, "CNAME cycle or excessive chain")
            val cnames = records.filter { it.owner == name && it.type == 5 }
            val addresses = records.filter {
                it.owner == name && it.type == DnsValidator.queryTypeCode(type)
            }
            DnsValidator.require(cnames.isEmpty() || addresses.isEmpty(), "CNAME/address conflict")
            if (cnames.isEmpty()) {
                // NXDOMAIN is returned only where the chain ends, for the last name reached. An
                // address there contradicts it.
                if (rcode == 3) {
                    DnsValidator.require(addresses.isEmpty(), "NXDOMAIN with positive answer")
                    return DnsResult.NegativeResult(type, DnsFailureType.NXDOMAIN)
                }
                if (addresses.isEmpty()) return DnsResult.NegativeResult(type, DnsFailureType.NODATA)
                return DnsResult.PositiveResult(
                    type,
                    addresses.mapNotNull(Record::address).distinct(),
                    ResolveSource.DOH,
                    minOf(ttl, addresses.minOf(Record::ttl)),
                )
            }
            val targets = cnames.map { it.target }.distinct()
            // Several CNAMEs for one name pass only if they all point to the same target.
            DnsValidator.require(targets.size == 1, "Conflicting CNAME targets")
            ttl = minOf(ttl, cnames.minOf(Record::ttl))
            name = cnames.first().target!!
            // readName returns an empty string for the root, so a CNAME to the root is rejected.
            DnsValidator.require(name.isNotEmpty(), "Root CNAME target")
        }
    }

    /**
     * require turns any false condition into a PROTOCOL DnsException. queryTypeCode maps every
     * type other than A to 28.
     */
    companion object DnsValidator {
        private fun require(condition: Boolean, message: String) {
            if (!condition) throw newProtocolError(message)
        }

        private fun newProtocolError(message: String, cause: Throwable? = null): DnsException =
            DnsException(DnsException.ErrorKind.PROTOCOL, message, cause, null, null, false)

        private fun queryTypeCode(type: RecordType): Int = if (type == RecordType.A) 1 else 28
    }

    /**
     * ttl is in milliseconds. target is set for NS, CNAME and PTR, and address for A and AAAA. For
     * all other types both are null.
     */
    private data class Record(
        val owner: String,
        val type: Int,
        val ttl: Long,
        val target: String?,
        val address: InetAddress?,
    )

    /**
     * compressionTargets collects the offsets of every label and pointer read so far, across all
     * names in the message, so a pointer can only refer back to something already parsed.
     */
    private class DnsMessageReader(private val bytes: ByteArray) {
        var position: Int = 0
            private set
        private val compressionTargets = hashSetOf<Int>()

        fun seek(value: Int) {
            position = value
        }

        fun readUnsignedShort(): Int {
            // readByte has no bounds check of its own, so this guard covers both bytes.
            // readUnsignedInt relies on two such calls.
            DnsValidator.require(position + 2 <= bytes.size, "Truncated DNS integer")
            return (readByte() shl 8) or readByte()
        }
        fun readUnsignedInt(): Long = (readUnsignedShort().toLong() shl 16) or readUnsignedShort().toLong()
        private fun readByte(): Int = bytes[position++].toInt() and 0xFF

        /**
         * Follows labels and pointers starting at position. It then leaves position just after the
         * name's in-record bytes: after the first pointer, or after the terminating zero. The
         * result is the dot-joined, lowercased labels, with the root as an empty string.
         */
        fun readName(limit: Int = bytes.size): String {
            var cursor = position
            val labels = mutableListOf<String>()
            val localTargets = hashSetOf<Int>()
            var afterName = -1
            var expandedLength = 1
            while (true) {
                // localTargets stops pointer loops within a single name.
                DnsValidator.require(cursor < bytes.size && localTargets.add(cursor), "Invalid compressed name")
                val length = bytes[cursor].toInt() and 0xFF
                when (length and 0xC0) {
                    0xC0 -> {
                        DnsValidator.require(cursor + 1 < bytes.size, "Truncated compression pointer")
                        if (afterName == -1) {
                            afterName = cursor + 2
                            DnsValidator.require(afterName <= limit, "Name exceeds record")
                        }
                        // Pointers may only go back to label starts already seen
                        val target = ((length and 0x3F) shl 8) or (bytes[cursor + 1].toInt() and 0xFF)
                        // target >= 12 keeps pointers out of the header, and target < cursor
                        // forces them backward.
                        DnsValidator.require(target >= 12 && target < cursor && target in compressionTargets, "Invalid compression target")
                        compressionTargets += cursor
                        cursor = target
                    }
                    0 -> {
                        compressionTargets += cursor
                        cursor += 1
                        if (length == 0) {
                            if (afterName == -1) afterName = cursor
                            DnsValidator.require(afterName <= limit, "Name exceeds record")
                            position = afterName
                            return labels.joinToString(".").lowercase(Locale.ROOT)
                        }
                        val end = cursor + length
                        // Until a pointer is followed, labels must stay within limit. After one,
                        // they may lie anywhere in the message.
                        DnsValidator.require(end <= bytes.size && (afterName != -1 || end <= limit), "Truncated DNS label")
                        expandedLength += length + 1
                        DnsValidator.require(expandedLength <= 255, "Expanded name too long")
                        val byteLabel = bytes.copyOfRange(cursor, end)
                        var index = 0
                        while (index < byteLabel.size) {
                            val value = byteLabel[index].toInt() and 0xFF
                            // Octets must be printable ASCII other than space and '.', so a label
                            // cannot hide a separator.
                            DnsValidator.require(value in 33..126 && value != '.'.code, "Unsupported DNS name octet")
                            index += 1
                        }
                        labels += String(byteLabel, StandardCharsets.UTF_8)
                        cursor = end
                    }
                    else -> throw DnsValidator.newProtocolError("Unsupported label encoding", null)
                }
            }
        }
    }
}
