/*
 * Round-trip tests of generated protocol message and enum adapters: each value is encoded to bytes
 * and decoded back, and must come back equal. The enum test covers every constant and checks that
 * an unlisted number decodes to null.
 */
package com.tencent.protocol.sspservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MessagesTest {

    private static List<String> urls(String name) {
        return Arrays.asList("https://t.example/" + name + "/1", "https://t.example/" + name + "/2");
    }

    @Test
    public void messagesDecodeBackEqual() throws Exception {
        // The first value exceeds the int range, so the field must keep all 64 bits through the
        // round trip.
        Position position = new Position(9_000_000_001L, 3, 2);
        assertEquals(position, Position.ADAPTER.decode(Position.ADAPTER.encode(position)));
        Position empty = new Position(0, 0, 0);
        // A message whose fields all hold their defaults encodes to zero bytes.
        assertEquals(0, Position.ADAPTER.encode(empty).length);

        // Each list holds two entries, so repeated fields must keep both and their order.
        Tracking tracking = new Tracking(urls("imp"), urls("click"), urls("download"), urls("install"),
                urls("close"), Collections.singletonList("https://t.example/play"));
        assertEquals(tracking, Tracking.ADAPTER.decode(Tracking.ADAPTER.encode(tracking)));

        VideoExt video = new VideoExt(urls("start"), urls("quarter"), urls("half"), urls("three"),
                urls("pause"), urls("resume"), urls("complete"), urls("close"), urls("reward"));
        assertEquals(video, VideoExt.ADAPTER.decode(VideoExt.ADAPTER.encode(video)));
    }

    @Test
    public void enumsEncodeTheirNumbersAndUnknownNumbersGiveNull() throws Exception {
        for (DeviceType type : DeviceType.values()) {
            assertEquals(type, DeviceType.ADAPTER.decode(DeviceType.ADAPTER.encode(type)));
        }
        for (LocationType type : LocationType.values()) {
            assertEquals(type, LocationType.ADAPTER.decode(LocationType.ADAPTER.encode(type)));
        }
        // 99 matches no constant, so fromValue returns null rather than throwing.
        assertNull(DeviceType.fromValue(99));
        assertNull(LocationType.fromValue(99));
    }
}
