package app.sync.codec;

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

import f.k0.a;
import f.m;
import f.s;
import f.y.g0;
import f.y.n;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless codec between domain objects and map models: objects are maps keyed by field name,
 * integers are JSON string literals, addresses are hex strings. Every missing or mistyped field
 * throws IllegalArgumentException.
 */
public final class SyncCodec {
    public static final SyncCodec INSTANCE = new SyncCodec();

    private SyncCodec() {
    }

    /**
     * The ttl is clamped to 0..600000 on read, so a stored ttl of 900000 decodes as 600000.
     */
    public final AnswerRecord decodeRecord(Map<String, ? extends Object> model) {
        f.e0.d.n.f(model, "model");
        return new AnswerRecord(new AnswerKey(getString(model, "hostname"), RecordType.valueOf(getString(model, "type")), getString(model, "network"), getString(model, "service")), parseAddresses(getList(model, "addresses")), getLong(model, "epoch"), getLong(model, "elapsed"), f.h0.e_2.i(getLong(model, "ttl"), 0L, 600000L), getLong(model, "round"), getString(model, "policy"), getLong(model, "sequence"));
    }

    public final Map<String, Object> encodeRecord(AnswerRecord record) {
        f.e0.d.n.f(record, "record");
        // The ttl is clamped here too, so the encoded value always stays within the range the
        // decoder accepts.
        return g0.g(s.a("hostname", record.getKey().getHostname()), s.a("type", record.getKey().getType().name()), s.a("network", record.getKey().getNetwork()), s.a("service", record.getKey().getService()), s.a("addresses", formatAddresses(record.getAddresses())), s.a("epoch", Long.valueOf(record.getEpoch())), s.a("elapsed", Long.valueOf(record.getElapsed())), s.a("ttl", Long.valueOf(f.h0.e_2.i(record.getTtl(), 0L, 600000L))), s.a("round", Long.valueOf(record.getRound())), s.a("policy", record.getPolicy()), s.a("sequence", Long.valueOf(record.getSequence())));
    }

    public final BackoffState decodeState(Map<String, ? extends Object> model) {
        int discoveryFailures;
        f.e0.d.n.f(model, "model");
        ServiceScope purpose = ServiceScope.valueOf(getString(model, "purpose"));
        BackoffKey backoffKey = new BackoffKey(purpose, getString(model, "hostname"));
        long elapsed = getLong(model, "elapsed");
        long epoch = getLong(model, "epoch");
        // The interval is clamped to 60000..600000: a stored 30000 becomes 60000, and 900000
        // becomes 600000.
        long interval = f.h0.e_2.i(getLong(model, "interval"), 60000L, 600000L);
        long round = getLong(model, "round");
        // Only DISCOVERY states carry a failure count; every other purpose decodes with zero.
        if (f.e0.d.n.b(getString(model, "purpose"), ServiceScope.DISCOVERY.name())) {
            if (model.containsKey("discoveryFailures")) {
                // A stored count is clamped to 0..5, the same range the interval-based fallback
                // produces.
                discoveryFailures = (int) f.h0.e_2.i(getLong(model, "discoveryFailures"), 0L, 5L);
            } else {
                // Without a stored count, derive it from the unclamped interval.
                long storedInterval = getLong(model, "interval");
                // The bands double from 60000 upward, so a stored 200000 falls in 120001..240000
                // and gives 3. No band yields 1.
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
        // The nulls and 32 are fixed defaults, since the encoded form has no fields for them.
        return new BackoffState(backoffKey, elapsed, epoch, interval, round, null, discoveryFailures, 32, null);
    }

    public final Map<String, Object> encodeStates(Collection<BackoffState> states) {
        f.e0.d.n.f(states, "states");
        List encodedStates = new ArrayList(n.r(states, 10));
        for (BackoffState state : states) {
            encodedStates.add(g0.g(s.a("purpose", state.getKey().getPurpose().name()), s.a("hostname", state.getKey().getHostname()), s.a("elapsed", Long.valueOf(state.getElapsed())), s.a("epoch", Long.valueOf(state.getEpoch())), s.a("interval", Long.valueOf(state.getInterval())), s.a("round", Long.valueOf(state.getRound())), s.a("discoveryFailures", Integer.valueOf(state.getDiscoveryFailures()))));
        }
        // The wrapper carries version 1, which checkVersion requires on read.
        return g0.g(s.a("version", 1L), s.a("states", encodedStates));
    }

    public final AnswerBatch decodeBatch(Map<String, ? extends Object> model) {
        f.e0.d.n.f(model, "model");
        long round = getLong(model, "round");
        NetworkSnapshot network = new NetworkSnapshot(getString(model, "network"), getLong(model, "networkEpoch"), getBoolean(model, "connected"));
        List<Object> typeNames = getList(model, "types");
        Collection types = new ArrayList(n.r(typeNames, 10));
        for (Object typeName : typeNames) {
            // Each type entry must be a string; an unknown name makes RecordType.valueOf throw.
            String str = null;
            if (typeName instanceof String) {
                str = (String) typeName;
            }
            if (str == null) {
                throw new IllegalArgumentException("Invalid record type");
            }
            types.add(RecordType.valueOf(str));
        }
        // Duplicate type names collapse in the set.
        Set typeSet = n.u0(types);
        List<Object> recordModels = getList(model, "records");
        ArrayList<AnswerRecord> records = new ArrayList<>(n.r(recordModels, 10));
        for (Object recordModel : recordModels) {
            records.add(INSTANCE.decodeRecord(INSTANCE.asMap(recordModel)));
        }
        Set initial = n.u0(parseAddresses(getList(model, "initial")));
        // An absent or null count decodes as null. A present value is narrowed to int, so values
        // outside the int range wrap.
        Integer count = model.get("count") == null ? null : Integer.valueOf((int) getLong(model, "count"));
        return new AnswerBatch(round, network, typeSet, records, initial, count, getBoolean(model, "completed"));
    }

    public final Map<String, Object> encodeBatch(AnswerBatch batch) {
        f.e0.d.n.f(batch, "batch");
        Iterable types = batch.getTypes();
        Collection typeNames = new ArrayList(n.r(types, 10));
        for (RecordType type : (Iterable<RecordType>) types) {
            typeNames.add(type.name());
        }
        Iterable records = batch.getRecords();
        Collection encodedRecords = new ArrayList(n.r(records, 10));
        for (AnswerRecord record : (Iterable<AnswerRecord>) records) {
            encodedRecords.add(encodeRecord(record));
        }
        // The initial set is flattened to a list before formatting. A null count is written as a
        // null value, which decodeBatch reads back as null.
        return g0.g(s.a("round", Long.valueOf(batch.getRound())), s.a("network", batch.getNetwork().getName()), s.a("networkEpoch", Long.valueOf(batch.getNetwork().getEpoch())), s.a("connected", Boolean.valueOf(batch.getNetwork().isConnected())), s.a("types", typeNames), s.a("records", encodedRecords), s.a("initial", formatAddresses(n.q0(batch.getInitial()))), s.a("count", batch.getCount()), s.a("completed", Boolean.valueOf(batch.isCompleted())));
    }

    public final Map<String, Object> encodeBootstrap(EnvironmentConfig environmentConfig) {
        f.e0.d.n.f(environmentConfig, "bootstrap");
        return g0.g(s.a("version", 1L), s.a("bootstrapDigest", environmentConfig.getBootstrapDigest()), s.a("environmentID", environmentConfig.getEnvironmentId()), s.a("audience", environmentConfig.getAudience()), s.a("rootPublicKey", environmentConfig.getRootPublicKey()), s.a("rootKeyID", environmentConfig.getRootKeyId()));
    }

    public final CatalogWatermark decodeEnvironment(Map<String, ? extends Object> model) {
        f.e0.d.n.f(model, "model");
        return new CatalogWatermark(getString(model, "environmentID"), getString(model, "audience"), Uint64Codec.INSTANCE.parseUnsigned(getString(model, "generation")), getString(model, "digest"));
    }

    public final Map<String, Object> encodeTaskSnapshot(EmergencySnapshot snapshot, Collection<EmergencyTask> tasks) {
        f.e0.d.n.f(snapshot, "snapshot");
        f.e0.d.n.f(tasks, "tasks");
        Map tasksByDomain = new LinkedHashMap();
        for (EmergencyTask task : tasks) {
            tasksByDomain.put(task.getDomain(), task.getStatus().name());
        }
        // The tasks map keeps the order in which tasks are given; a later task with the same
        // domain replaces the earlier status.
        return g0.g(s.a("version", 1L), s.a("invalidationVersion", 1L), s.a("emergencyVersion", Long.valueOf(snapshot.getEmergencyVersion())), s.a("startTime", Long.valueOf(snapshot.getStartTime())), s.a("endTime", Long.valueOf(snapshot.getEndTime())), s.a("domains", n.k0(snapshot.getDomains())), s.a("tasks", tasksByDomain));
    }

    public final Map<String, Object> encodeCheckpoint(List<AnswerRecord> records, Map<AnswerKey, Long> sequences, long floor, Map<String, Long> domainSequences, long maxSequence) {
        f.e0.d.n.f(records, "records");
        f.e0.d.n.f(sequences, "sequences");
        f.e0.d.n.f(domainSequences, "domainSequences");
        List encodedRecords = new ArrayList(n.r(records, 10));
        for (AnswerRecord record : records) {
            encodedRecords.add(INSTANCE.encodeRecord(record));
        }
        Collection encodedSequences = new ArrayList(sequences.size());
        for (Map.Entry<AnswerKey, Long> entry : sequences.entrySet()) {
            AnswerKey key = entry.getKey();
            long longValue = entry.getValue().longValue();
            encodedSequences.add(g0.g(s.a("key", INSTANCE.encodeRecordKey(key)), s.a("sequence", Long.valueOf(longValue))));
        }
        m[] pairs = new m[6];
        pairs[0] = s.a("version", 1L);
        pairs[1] = s.a("records", encodedRecords);
        pairs[2] = s.a("sequences", encodedSequences);
        Number number = floor;
        // Long.MIN_VALUE stands for "no floor" and is written as null.
        pairs[3] = s.a("floor", number.longValue() == Long.MIN_VALUE ? null : number);
        pairs[4] = s.a("domainSequences", domainSequences);
        pairs[5] = s.a("maxSequence", Long.valueOf(maxSequence));
        return g0.g(pairs);
    }

    public final Map<String, Object> encodeBatches(List<AnswerBatch> batches, long maxSequence) {
        f.e0.d.n.f(batches, "batches");
        List encodedBatches = new ArrayList(n.r(batches, 10));
        for (AnswerBatch batch : batches) {
            encodedBatches.add(INSTANCE.encodeBatch(batch));
        }
        return g0.g(s.a("version", 1L), s.a("batches", encodedBatches), s.a("maxSequence", Long.valueOf(maxSequence)));
    }

    // Addresses are stored as hex strings: 8 digits for IPv4, 32 for IPv6.
    private final List<InetAddress> parseAddresses(List<? extends Object> list) {
        try {
            Collection addresses = new ArrayList(n.r(list, 10));
            for (Object obj : list) {
                String str = null;
                if (obj instanceof String) {
                    str = (String) obj;
                }
                if (str != null) {
                    boolean validLength = true;
                    if (str.length() != 8 && str.length() != 32) {
                        validLength = false;
                    }
                    if (validLength) {
                        byte[] bytes = new byte[(str.length() / 2)];
                        for (int i = 0; i < bytes.length; i++) {
                            int offset = i * 2;
                            String substring = str.substring(offset, offset + 2);
                            f.e0.d.n.e(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                            // Each pair of hex digits is parsed in base 16 and narrowed to a byte,
                            // so "ff" becomes -1.
                            bytes[i] = (byte) Integer.parseInt(substring, a.a(16));
                        }
                        // The address is built from the raw bytes with no name lookup. Its checked
                        // exception is rethrown unwrapped through sneakyThrow.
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
            throw sneakyThrow(thrown);
        }
    }

    private final List<String> formatAddresses(List<? extends InetAddress> list) {
        Iterable addresses = n.K(list);
        Collection hexAddresses = new ArrayList(n.r(addresses, 10));
        Iterator it = addresses.iterator();
        while (it.hasNext()) {
            byte[] address = ((InetAddress) it.next()).getAddress();
            f.e0.d.n.e(address, "address.address");
            hexAddresses.add(f.y.e_2.E(address, "", null, null, 0, null, HexFormatter.INSTANCE, 30, null));
        }
        return (List) hexAddresses;
    }

    public final Map<AnswerKey, Long> decodeSequences(Map<String, ? extends Object> model) {
        f.e0.d.n.f(model, "model");
        Map<AnswerKey, Long> sequences = new LinkedHashMap<>();
        for (Object next : INSTANCE.getList(model, "sequences")) {
            SyncCodec syncCodec = INSTANCE;
            Map<String, Object> map = syncCodec.asMap(next);
            // A repeated key in the list overwrites the earlier sequence. Insertion order is kept.
            sequences.put(syncCodec.decodeRecordKey(syncCodec.getList(map, "key")), syncCodec.getLong(map, "sequence"));
        }
        return sequences;
    }

    public final AnswerKey decodeRecordKey(List<? extends Object> list) {
        f.e0.d.n.f(list, "model");
        // A key must be exactly four strings in the order hostname, type, network, service, which
        // matches encodeRecordKey.
        if (list.size() == 4) {
            Collection parts = new ArrayList(n.r(list, 10));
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
        f.e0.d.n.f(key, "key");
        return n.k(new String[]{key.getHostname(), key.getType().name(), key.getNetwork(), key.getService()});
    }

    public final List<Object> getList(Map<String, ? extends Object> map, String key) {
        Object obj = map.get(key);
        List list = null;
        if (obj instanceof List) {
            list = (List) obj;
        }
        if (list != null) {
            return list;
        }
        // A missing key and a non-list value both give this error.
        throw new IllegalArgumentException("Missing array " + key);
    }

    // Integers are kept as the text of their JSON literal.
    public final long getLong(Map<String, ? extends Object> map, String key) {
        Object obj = map.get(key);
        JsonLiteral.JsonString jsonString = null;
        if (obj instanceof JsonLiteral.JsonString) {
            jsonString = (JsonLiteral.JsonString) obj;
        }
        Long value = null;
        if (jsonString != null) {
            String text = jsonString.getValue();
            if (text != null) {
                // The text is parsed as a signed decimal long; text that does not parse is
                // reported as missing.
                value = f.k0.m.l(text);
            }
        }
        if (value != null) {
            return value.longValue();
        }
        throw new IllegalArgumentException("Missing integer " + key);
    }

    public final boolean getBoolean(Map<String, ? extends Object> map, String key) {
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
        Object obj = map.get(key);
        String str = null;
        // A key present with a null value counts as absent.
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
        // Version 1 is the only one accepted; a missing version fails in getLong first.
        if (getLong(map, "version") != 1L) {
            throw new IllegalArgumentException("Unsupported file format version".toString());
        }
    }

    /**
     * Throws any Throwable without declaring it. The declared return type lets callers write
     * "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
