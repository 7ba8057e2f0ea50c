/*
 * Converts answer records, backoff states, answer batches, checkpoints, and environment and task
 * snapshots to and from string-keyed maps. The decoders pull each field through getString,
 * getLong, getBoolean, getList and asMap. These throw IllegalArgumentException naming the key when
 * a value is missing or of the wrong kind, and getLong accepts only JsonLiteral.JsonString values.
 * The encoders build maps of plain Long, Boolean, String and List values, and the top-level
 * encoders add a "version" of 1, the only value checkVersion accepts. Addresses travel as hex
 * strings and answer keys as four-string lists, with a helper for each direction; the class keeps
 * no state and is used through INSTANCE.
 */
package app.sync.codec;

import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import app.cache.digest.JsonLiteral;
import app.discovery.query.AnswerBatch;
import app.discovery.query.AnswerKey;
import app.discovery.query.AnswerRecord;
import app.discovery.query.BackoffKey;
import app.discovery.query.BackoffState;
import app.discovery.query.CatalogWatermark;
import app.discovery.query.EmergencySnapshot;
import app.discovery.query.EmergencyTask;
import app.discovery.query.EnvironmentConfig;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.RecordType;
import app.discovery.query.ServiceScope;
import app.discovery.query.Uint64Codec;

import kotlin.text.CharsKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncCodec {
    public static final SyncCodec INSTANCE = new SyncCodec();

    private SyncCodec() {
    }

    /**
     * Builds the record from a flat map, nesting hostname, type, network and service into an
     * AnswerKey. The ttl is clamped to 0..600000, so 900000 reads as 600000 and -5 as 0; an
     * unknown type name makes RecordType.valueOf throw.
     */
    public final AnswerRecord decodeRecord(Map<String, ? extends Object> model) {
        Intrinsics.checkNotNullParameter(model, "model");
        return new AnswerRecord(new AnswerKey(getString(model, "hostname"), RecordType.valueOf(getString(model, "type")), getString(model, "network"), getString(model, "service")), parseAddresses(getList(model, "addresses")), getLong(model, "epoch"), getLong(model, "elapsed"), RangesKt.coerceIn(getLong(model, "ttl"), 0L, 600000L), getLong(model, "round"), getString(model, "policy"), getLong(model, "sequence"));
    }

    /**
     * Writes the same field names that decodeRecord reads, with the type as its enum name, the
     * addresses deduplicated and hex-encoded, and the ttl clamped to the same 0..600000 range.
     */
    public final Map<String, Object> encodeRecord(AnswerRecord record) {
        Intrinsics.checkNotNullParameter(record, "record");
        return MapsKt.mapOf(TuplesKt.to("hostname", record.getKey().getHostname()), TuplesKt.to("type", record.getKey().getType().name()), TuplesKt.to("network", record.getKey().getNetwork()), TuplesKt.to("service", record.getKey().getService()), TuplesKt.to("addresses", formatAddresses(record.getAddresses())), TuplesKt.to("epoch", Long.valueOf(record.getEpoch())), TuplesKt.to("elapsed", Long.valueOf(record.getElapsed())), TuplesKt.to("ttl", Long.valueOf(RangesKt.coerceIn(record.getTtl(), 0L, 600000L))), TuplesKt.to("round", Long.valueOf(record.getRound())), TuplesKt.to("policy", record.getPolicy()), TuplesKt.to("sequence", Long.valueOf(record.getSequence())));
    }

    /**
     * Rebuilds a backoff state keyed by purpose and hostname; an unknown purpose name throws from
     * ServiceScope.valueOf before the other fields are read.
     */
    public final BackoffState decodeState(Map<String, ? extends Object> model) {
        int discoveryFailures;
        Intrinsics.checkNotNullParameter(model, "model");
        ServiceScope purpose = ServiceScope.valueOf(getString(model, "purpose"));
        BackoffKey backoffKey = new BackoffKey(purpose, getString(model, "hostname"));
        long elapsed = getLong(model, "elapsed");
        long epoch = getLong(model, "epoch");
        // The interval is clamped to 60000..600000, so 30000 reads as 60000, but the fallback
        // below looks at the stored, unclamped value.
        long interval = RangesKt.coerceIn(getLong(model, "interval"), 60000L, 600000L);
        long round = getLong(model, "round");
        // Only the DISCOVERY purpose carries a failure count; every other purpose gets 0.
        if (Intrinsics.areEqual(getString(model, "purpose"), ServiceScope.DISCOVERY.name())) {
            if (model.containsKey("discoveryFailures")) {
                // A stored count is clamped to 0..5, so 9 reads as 5.
                discoveryFailures = (int) RangesKt.coerceIn(getLong(model, "discoveryFailures"), 0L, 5L);
            } else {
                // Without a stored count, derive it from the unclamped interval.
                long storedInterval = getLong(model, "interval");
                // The lower bound admits every value at or below 60000, negatives included.
                // Example: a stored interval of 300000 falls in 240001..480000 and gives 4, while
                // 700000 gives 5 even though the interval itself is clamped to 600000.
                if (Long.MIN_VALUE <= storedInterval && storedInterval <= 60000) {
                    discoveryFailures = 0;
                } else if (60001 <= storedInterval && storedInterval <= 120000) {
                    discoveryFailures = 2;
                } else if (120001 <= storedInterval && storedInterval <= 240000) {
                    discoveryFailures = 3;
                } else if (240001 <= storedInterval && storedInterval <= 480000) {
                    discoveryFailures = 4;
                } else {
                    discoveryFailures = 5;
                }
            }
        } else {
            discoveryFailures = 0;
        }
        return new BackoffState(backoffKey, elapsed, epoch, interval, round, null, discoveryFailures, 32, null);
    }

    /**
     * Builds one map per state, in the collection's iteration order, and wraps them under "states"
     * with version 1. The interval is written as held, without the clamp that decodeState applies.
     * discoveryFailures is always written, which sends decodeState down its stored-count branch.
     */
    public final Map<String, Object> encodeStates(Collection<BackoffState> states) {
        Intrinsics.checkNotNullParameter(states, "states");
        List encodedStates = new ArrayList(CollectionsKt.collectionSizeOrDefault(states, 10));
        for (BackoffState state : states) {
            encodedStates.add(MapsKt.mapOf(TuplesKt.to("purpose", state.getKey().getPurpose().name()), TuplesKt.to("hostname", state.getKey().getHostname()), TuplesKt.to("elapsed", Long.valueOf(state.getElapsed())), TuplesKt.to("epoch", Long.valueOf(state.getEpoch())), TuplesKt.to("interval", Long.valueOf(state.getInterval())), TuplesKt.to("round", Long.valueOf(state.getRound())), TuplesKt.to("discoveryFailures", Integer.valueOf(state.getDiscoveryFailures()))));
        }
        return MapsKt.mapOf(TuplesKt.to("version", 1L), TuplesKt.to("states", encodedStates));
    }

    /**
     * Reads the round, a NetworkSnapshot built from network, networkEpoch and connected, the
     * requested record types, the records, the initial addresses, the optional count and the
     * completed flag.
     */
    public final AnswerBatch decodeBatch(Map<String, ? extends Object> model) {
        Intrinsics.checkNotNullParameter(model, "model");
        long round = getLong(model, "round");
        NetworkSnapshot network = new NetworkSnapshot(getString(model, "network"), getLong(model, "networkEpoch"), getBoolean(model, "connected"));
        List<Object> typeNames = getList(model, "types");
        Collection types = new ArrayList(CollectionsKt.collectionSizeOrDefault(typeNames, 10));
        // Each type entry must be a string naming a RecordType, or it throws; duplicate names
        // collapse in the set built next.
        for (Object typeName : typeNames) {
            String str = null;
            if (typeName instanceof String) {
                str = (String) typeName;
            }
            if (str == null) {
                throw new IllegalArgumentException("Invalid record type");
            }
            types.add(RecordType.valueOf(str));
        }
        Set typeSet = CollectionsKt.toSet(types);
        List<Object> recordModels = getList(model, "records");
        ArrayList<AnswerRecord> records = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(recordModels, 10));
        for (Object recordModel : recordModels) {
            // Each record entry must itself be a map and goes through decodeRecord, so one bad
            // record fails the whole batch.
            records.add(INSTANCE.decodeRecord(INSTANCE.asMap(recordModel)));
        }
        // Initial addresses are parsed from hex and deduplicated into a set.
        Set initial = CollectionsKt.toSet(parseAddresses(getList(model, "initial")));
        // count is null when the key is absent or holds null; otherwise it must be an integer
        // literal, and it is narrowed to int.
        Integer count = model.get("count") == null ? null : Integer.valueOf((int) getLong(model, "count"));
        return new AnswerBatch(round, network, typeSet, records, initial, count, getBoolean(model, "completed"));
    }

    /**
     * Writes the same keys that decodeBatch reads. count may be null in the result, and the
     * initial set is turned into a list before hex formatting.
     */
    public final Map<String, Object> encodeBatch(AnswerBatch batch) {
        Intrinsics.checkNotNullParameter(batch, "batch");
        Iterable types = batch.getTypes();
        Collection typeNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(types, 10));
        for (RecordType type : (Iterable<RecordType>) types) {
            typeNames.add(type.name());
        }
        Iterable records = batch.getRecords();
        Collection encodedRecords = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
        for (AnswerRecord record : (Iterable<AnswerRecord>) records) {
            encodedRecords.add(encodeRecord(record));
        }
        return MapsKt.mapOf(TuplesKt.to("round", Long.valueOf(batch.getRound())), TuplesKt.to("network", batch.getNetwork().getName()), TuplesKt.to("networkEpoch", Long.valueOf(batch.getNetwork().getEpoch())), TuplesKt.to("connected", Boolean.valueOf(batch.getNetwork().isConnected())), TuplesKt.to("types", typeNames), TuplesKt.to("records", encodedRecords), TuplesKt.to("initial", formatAddresses(CollectionsKt.toList(batch.getInitial()))), TuplesKt.to("count", batch.getCount()), TuplesKt.to("completed", Boolean.valueOf(batch.isCompleted())));
    }

    public final Map<String, Object> encodeBootstrap(EnvironmentConfig environmentConfig) {
        Intrinsics.checkNotNullParameter(environmentConfig, "bootstrap");
        // Writes the environment config under version 1, with each value placed as its getter
        // returns it.
        return MapsKt.mapOf(TuplesKt.to("version", 1L), TuplesKt.to("bootstrapDigest", environmentConfig.getBootstrapDigest()), TuplesKt.to("environmentID", environmentConfig.getEnvironmentId()), TuplesKt.to("audience", environmentConfig.getAudience()), TuplesKt.to("rootPublicKey", environmentConfig.getRootPublicKey()), TuplesKt.to("rootKeyID", environmentConfig.getRootKeyId()));
    }

    public final CatalogWatermark decodeEnvironment(Map<String, ? extends Object> model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // generation is read as a string and parsed by Uint64Codec.parseUnsigned rather than
        // through getLong; the other three fields are plain strings.
        return new CatalogWatermark(getString(model, "environmentID"), getString(model, "audience"), Uint64Codec.INSTANCE.parseUnsigned(getString(model, "generation")), getString(model, "digest"));
    }

    /**
     * Records the emergency version, timing and domains, along with each task's status name keyed
     * by its domain; version and invalidationVersion are both fixed at 1.
     */
    public final Map<String, Object> encodeTaskSnapshot(EmergencySnapshot snapshot, Collection<EmergencyTask> tasks) {
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        Intrinsics.checkNotNullParameter(tasks, "tasks");
        Map tasksByDomain = new LinkedHashMap();
        // When two tasks share a domain, the later status replaces the earlier one, and the
        // LinkedHashMap keeps the order in which domains first appeared.
        for (EmergencyTask task : tasks) {
            tasksByDomain.put(task.getDomain(), task.getStatus().name());
        }
        return MapsKt.mapOf(TuplesKt.to("version", 1L), TuplesKt.to("invalidationVersion", 1L), TuplesKt.to("emergencyVersion", Long.valueOf(snapshot.getEmergencyVersion())), TuplesKt.to("startTime", Long.valueOf(snapshot.getStartTime())), TuplesKt.to("endTime", Long.valueOf(snapshot.getEndTime())), TuplesKt.to("domains", CollectionsKt.k0(snapshot.getDomains())), TuplesKt.to("tasks", tasksByDomain));
    }

    /**
     * Builds a checkpoint from the encoded records, each key's sequence number, an optional floor,
     * the per-domain sequences placed without conversion, and the highest sequence.
     */
    public final Map<String, Object> encodeCheckpoint(List<AnswerRecord> records, Map<AnswerKey, Long> sequences, long floor, Map<String, Long> domainSequences, long maxSequence) {
        Intrinsics.checkNotNullParameter(records, "records");
        Intrinsics.checkNotNullParameter(sequences, "sequences");
        Intrinsics.checkNotNullParameter(domainSequences, "domainSequences");
        List encodedRecords = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
        for (AnswerRecord record : records) {
            encodedRecords.add(INSTANCE.encodeRecord(record));
        }
        Collection encodedSequences = new ArrayList(sequences.size());
        // Each entry becomes a map with "key" set to [hostname, type, network, service] and
        // "sequence" set to its number, the shape that decodeSequences reads back.
        for (Map.Entry<AnswerKey, Long> entry : sequences.entrySet()) {
            AnswerKey key = entry.getKey();
            long longValue = entry.getValue().longValue();
            encodedSequences.add(MapsKt.mapOf(TuplesKt.to("key", INSTANCE.encodeRecordKey(key)), TuplesKt.to("sequence", Long.valueOf(longValue))));
        }
        // The pairs are filled one at a time so that the floor entry can hold a null value.
        Pair[] pairs = new Pair[6];
        pairs[0] = TuplesKt.to("version", 1L);
        pairs[1] = TuplesKt.to("records", encodedRecords);
        pairs[2] = TuplesKt.to("sequences", encodedSequences);
        Number number = floor;
        // Long.MIN_VALUE stands for "no floor" and is written as null.
        pairs[3] = TuplesKt.to("floor", number.longValue() == Long.MIN_VALUE ? null : number);
        pairs[4] = TuplesKt.to("domainSequences", domainSequences);
        pairs[5] = TuplesKt.to("maxSequence", Long.valueOf(maxSequence));
        return MapsKt.mapOf(pairs);
    }

    /**
     * Encodes each batch with encodeBatch in list order and wraps them with version 1 and
     * maxSequence.
     */
    public final Map<String, Object> encodeBatches(List<AnswerBatch> batches, long maxSequence) {
        Intrinsics.checkNotNullParameter(batches, "batches");
        List encodedBatches = new ArrayList(CollectionsKt.collectionSizeOrDefault(batches, 10));
        for (AnswerBatch batch : batches) {
            encodedBatches.add(INSTANCE.encodeBatch(batch));
        }
        return MapsKt.mapOf(TuplesKt.to("version", 1L), TuplesKt.to("batches", encodedBatches), TuplesKt.to("maxSequence", Long.valueOf(maxSequence)));
    }

    // Addresses are stored as hex strings: 8 digits for IPv4, 32 for IPv6.
    private final List<InetAddress> parseAddresses(List<? extends Object> list) {
        try {
            Collection addresses = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Object obj : list) {
                String str = null;
                if (obj instanceof String) {
                    str = (String) obj;
                }
                if (str != null) {
                    boolean validLength = true;
                    // Any other length, the empty string included, throws "Invalid address
                    // length", and a non-string entry throws "Invalid address".
                    if (str.length() != 8 && str.length() != 32) {
                        validLength = false;
                    }
                    if (validLength) {
                        byte[] bytes = new byte[(str.length() / 2)];
                        for (int i = 0; i < bytes.length; i++) {
                            int offset = i * 2;
                            String substring = str.substring(offset, offset + 2);
                            Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                            // Parsing "ff" yields 255, which the byte cast stores as -1; a pair
                            // that is not hex throws NumberFormatException.
                            bytes[i] = (byte) Integer.parseInt(substring, CharsKt.checkRadix(16));
                        }
                        addresses.add(InetAddress.getByAddress(bytes));
                    } else {
                        throw new IllegalArgumentException("Invalid address length".toString());
                    }
                } else {
                    throw new IllegalArgumentException("Invalid address");
                }
            }
            return (List) addresses;
        } catch (Throwable thrown) {
            // Every failure, including the checked UnknownHostException that getByAddress
            // declares, is rethrown unchanged through sneakyThrow rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    private final List<String> formatAddresses(List<? extends InetAddress> list) {
        // Drops repeated addresses while keeping first occurrences. It then passes each address's
        // raw bytes, with HexFormatter.INSTANCE, to ArraysKt.E to form its string.
        Iterable addresses = CollectionsKt.distinct(list);
        Collection hexAddresses = new ArrayList(CollectionsKt.collectionSizeOrDefault(addresses, 10));
        Iterator it = addresses.iterator();
        while (it.hasNext()) {
            byte[] address = ((InetAddress) it.next()).getAddress();
            Intrinsics.checkNotNullExpressionValue(address, "address.address");
            hexAddresses.add(ArraysKt.E(address, "", null, null, 0, null, HexFormatter.INSTANCE, 30, null));
        }
        return (List) hexAddresses;
    }

    /**
     * Reads the checkpoint's "sequences" list back into a map. A repeated key keeps its last
     * sequence, and the LinkedHashMap keeps first-seen key order; every entry must be a map
     * holding a "key" list and an integer "sequence".
     */
    public final Map<AnswerKey, Long> decodeSequences(Map<String, ? extends Object> model) {
        Intrinsics.checkNotNullParameter(model, "model");
        Map<AnswerKey, Long> sequences = new LinkedHashMap<>();
        for (Object next : INSTANCE.getList(model, "sequences")) {
            SyncCodec syncCodec = INSTANCE;
            Map<String, Object> map = syncCodec.asMap(next);
            sequences.put(syncCodec.decodeRecordKey(syncCodec.getList(map, "key")), syncCodec.getLong(map, "sequence"));
        }
        return sequences;
    }

    public final AnswerKey decodeRecordKey(List<? extends Object> list) {
        Intrinsics.checkNotNullParameter(list, "model");
        // Accepts only a list of exactly four strings, read in the order encodeRecordKey writes
        // them: hostname, type, network, service. A wrong size or a non-string element throws
        // "Invalid answer key", and an unknown type name throws from RecordType.valueOf.
        if (list.size() == 4) {
            Collection parts = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Object obj : list) {
                String str = null;
                if (obj instanceof String) {
                    str = (String) obj;
                }
                if (str != null) {
                    parts.add(str);
                } else {
                    throw new IllegalArgumentException("Invalid answer key");
                }
            }
            List strings = (List) parts;
            return new AnswerKey((String) strings.get(0), RecordType.valueOf((String) strings.get(1)), (String) strings.get(2), (String) strings.get(3));
        }
        throw new IllegalArgumentException("Invalid answer key".toString());
    }

    public final List<String> encodeRecordKey(AnswerKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return CollectionsKt.listOf(new String[]{key.getHostname(), key.getType().name(), key.getNetwork(), key.getService()});
    }

    public final List<Object> getList(Map<String, ? extends Object> map, String key) {
        // Returns the value under key only when it is a List; an absent key, a null value or any
        // other type throws a message naming the key.
        Object obj = map.get(key);
        List list = null;
        if (obj instanceof List) {
            list = (List) obj;
        }
        if (list != null) {
            return list;
        }
        throw new IllegalArgumentException("Missing array " + key);
    }

    // Integers are kept as the text of their JSON literal.
    public final long getLong(Map<String, ? extends Object> map, String key) {
        // Only a JsonLiteral.JsonString is accepted. A boxed Long or other value, or text for
        // which StringsKt.l returns null, throws "Missing integer" with the key.
        Object obj = map.get(key);
        JsonLiteral.JsonString jsonString = null;
        if (obj instanceof JsonLiteral.JsonString) {
            jsonString = (JsonLiteral.JsonString) obj;
        }
        Long value = null;
        if (jsonString != null) {
            String text = jsonString.getValue();
            if (text != null) {
                value = StringsKt.l(text);
            }
        }
        if (value != null) {
            return value.longValue();
        }
        throw new IllegalArgumentException("Missing integer " + key);
    }

    public final boolean getBoolean(Map<String, ? extends Object> map, String key) {
        // Accepts only a Boolean; absence, null or another type throws a message naming the key.
        Object obj = map.get(key);
        Boolean bool = null;
        if (obj instanceof Boolean) {
            bool = (Boolean) obj;
        }
        if (bool != null) {
            return bool.booleanValue();
        }
        throw new IllegalArgumentException("Missing boolean " + key);
    }

    public final String getString(Map<String, ? extends Object> map, String key) {
        // Accepts only a String; absence, null or another type throws a message naming the key.
        Object obj = map.get(key);
        String str = null;
        if (obj instanceof String) {
            str = (String) obj;
        }
        if (str != null) {
            return str;
        }
        throw new IllegalArgumentException("Missing string " + key);
    }

    public final Map<String, Object> asMap(Object obj) {
        // Checks nested objects such as batch records and sequence entries; a value that is not a
        // Map throws "Expected object".
        Map map = null;
        if (obj instanceof Map) {
            map = (Map) obj;
        }
        if (map != null) {
            return map;
        }
        throw new IllegalArgumentException("Expected object");
    }

    // Returns null when the key is absent; a present non-string value is an error.
    public final String getOptionalString(Map<String, ? extends Object> map, String key) {
        // A key holding an explicit null is treated the same as an absent key, because map.get
        // returns null for both.
        Object obj = map.get(key);
        String str = null;
        if (obj != null) {
            if (obj instanceof String) {
                str = (String) obj;
            }
            if (str == null) {
                throw new IllegalArgumentException("Invalid string " + key);
            }
        }
        return str;
    }

    public final void checkVersion(Map<String, ? extends Object> map) {
        // Accepts only version 1; a missing or non-literal version fails earlier, inside getLong,
        // with "Missing integer version".
        if (getLong(map, "version") != 1L) {
            throw new IllegalArgumentException("Unsupported file format version".toString());
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) to end a branch.
        throw (T) thrown;
    }
}
