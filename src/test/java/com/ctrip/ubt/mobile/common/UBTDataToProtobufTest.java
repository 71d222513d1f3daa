/*
 * Builds sub-packs with UBTDataToProtobuf from one shared common list and a data list for each
 * type. It wraps them in a Package, encodes that to bytes and parses the bytes back with Wire. The
 * tests check the round trip and how list positions map to message fields, and the second test
 * covers a missing sequence and a type that gives no sub-pack.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;
import com.squareup.wire.Wire;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UBTDataToProtobufTest {

    /**
     * COMMON positions, as the assertions read them: agent map, appid, cid, vid, a long that comes
     * back as the third field of every record, and the custvars map.
     */
    private static final List<Object> COMMON = Arrays.<Object>asList(Collections.singletonMap("os", "Android"),
            "5001", "cid-1", "vid-1", 7L, Collections.singletonMap("channel", "store"));

    private static SubPack toSubPack(UBTDataType type, Object... data) {
        // The message name is the enum constant's name, e.g. "m_action", and the assertions find
        // each kind in its matching record list.
        return UBTDataToProtobuf.INSTANCE.toSubPack(new Message(type.name(), new UBTData(COMMON, Arrays.asList(data))));
    }

    private static MapFieldEntry entry(String key, String value) {
        return new MapFieldEntry(key, value);
    }

    @Test
    public void actionMetricAndTraceDecodeBackFromPackageBytes() throws Exception {
        // The expected UserAction shows the order: the last value 3L becomes the first field (the
        // sequence), 1000L the second, COMMON's 7L the third and 11L the fourth. The map becomes a
        // list of entries.
        SubPack action = toSubPack(UBTDataType.m_action, 11L, 1000L, "login", "c_login_click", "button", "tap",
                Collections.singletonMap("from", "home"), 3L);
        // Map values become strings on the wire, so the Integer 0 is expected back as "0".
        SubPack metric = toSubPack(UBTDataType.m_metric, 11L, 1001L, "login", "login_time", 2.5,
                Collections.singletonMap("result", 0), 4L);
        SubPack trace = toSubPack(UBTDataType.m_trace, 11L, 1002L, "login", "o_login_trace",
                Collections.singletonMap("uid", "u1"), 5L);
        Package sent = new Package.Builder().part(Arrays.asList(action, metric, trace)).build();

        // Parsing the encoded bytes shows that the sub-packs survive serialization, not only
        // construction.
        Package got = new Wire().parseFrom(sent.toByteArray(), Package.class);

        // Wire messages compare by value, so this equality covers every field of all three parts.
        assertEquals(sent, got);
        for (SubPack part : got.part) {
            assertEquals("5001", part.common.appid);
            assertEquals("cid-1", part.common.cid);
            assertEquals("vid-1", part.common.vid);
            assertEquals(Arrays.asList(entry("os", "Android")), part.common.agent);
            assertEquals(Arrays.asList(entry("channel", "store")), part.common.custvars);
        }
        assertEquals(new UserAction(3L, 1000L, 7L, 11L, "login", "c_login_click", "button", "tap",
                Arrays.asList(entry("from", "home"))), got.part.get(0).action.get(0));
        assertEquals(new UserMetric(4L, 1001L, 7L, 11L, "login", "login_time", 2.5,
                Arrays.asList(entry("result", "0"))), got.part.get(1).metric.get(0));
        assertEquals(new UserTrace(5L, 1002L, 7L, 11L, "login", "o_login_trace",
                Arrays.asList(entry("uid", "u1"))), got.part.get(2).trace.get(0));
    }

    @Test
    public void recordWithoutSequenceIsEncodedAndUnmappedTypeGivesNothing() throws Exception {
        // The trailing null fills the sequence slot. It is encoded as absent and read back as
        // null, while the other fields still arrive.
        SubPack trace = toSubPack(UBTDataType.m_trace, 11L, 1002L, "login", "o_login_trace", null);
        UserTrace got = new Wire().parseFrom(new Package.Builder().part(Arrays.asList(trace)).build().toByteArray(),
                Package.class).part.get(0).trace.get(0);
        assertNull(got.sequence);
        assertEquals("o_login_trace", got.trace_code);

        // m_pv with this data gives a null sub-pack instead of throwing.
        assertNull(toSubPack(UBTDataType.m_pv, 11L, 1000L, "login", 0L, 0L, "", null));
    }
}
