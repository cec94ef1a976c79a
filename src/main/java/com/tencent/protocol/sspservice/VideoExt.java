/*
 * Defines a proto3 protobuf message for the Wire library with nine repeated string fields, tagged
 * 1 to 9, each held as an unmodifiable list. The nested ADAPTER serializes and parses it: decode()
 * fills a mutable VideoExtBuilder, and build() hands those lists to the full constructor, which
 * makes immutable copies. newBuilder() goes the other way, copying each list back into a fresh
 * mutable list so edits never reach the original message. Bytes for unrecognized tags are carried
 * as unknownFields through decode, newBuilder, build and encode, so a round trip preserves them.
 * equals, hashCode and toString all read the same nine lists.
 */
package com.tencent.protocol.sspservice;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class VideoExt extends Message<VideoExt, VideoExt.VideoExtBuilder> {
    /**
     * Shared codec passed to the Message superclass in the constructor; callers encode and decode
     * through it.
     */
    public static final ProtoAdapter<VideoExt> ADAPTER = new VideoExtAdapter();

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "startTrackUrls", label = WireField.Label.REPEATED, tag = 1)
    public final List<String> start_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "quarterTrackUrls", label = WireField.Label.REPEATED, tag = 2)
    public final List<String> quarter_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "halfTrackUrls", label = WireField.Label.REPEATED, tag = 3)
    public final List<String> half_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "threeQuarterTrackUrls", label = WireField.Label.REPEATED, tag = 4)
    public final List<String> three_quarter_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "pauseTrackUrls", label = WireField.Label.REPEATED, tag = 5)
    public final List<String> pause_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "resumeTrackUrls", label = WireField.Label.REPEATED, tag = 6)
    public final List<String> resume_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "completeTrackUrls", label = WireField.Label.REPEATED, tag = 7)
    public final List<String> complete_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "closeTrackUrls", label = WireField.Label.REPEATED, tag = 8)
    public final List<String> close_track_urls;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "rewardTrackUrls", label = WireField.Label.REPEATED, tag = 9)
    public final List<String> reward_track_urls;

    private static final class VideoExtAdapter extends ProtoAdapter<VideoExt> {
        public VideoExtAdapter() {
            // Declares length-delimited framing, proto3 rules and the type URL that names this
            // message when it is embedded elsewhere, for example inside a protobuf Any.
            super(FieldEncoding.LENGTH_DELIMITED, VideoExt.class, "type.googleapis.com/com.tencent.protocol.sspservice.VideoExt", Syntax.PROTO_3, null);
        }

        @Override
        public int encodedSize(VideoExt value) {
            // Must add up exactly the bytes that encode() writes, because the framing of a
            // length-delimited message relies on this size. An empty list adds 0 bytes. A single
            // entry "ab" under tag 1 adds 4 bytes: one key byte, one length byte and two content
            // bytes.
            return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.start_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.quarter_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.half_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.three_quarter_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.pause_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.resume_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(7, value.complete_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.close_track_urls) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(9, value.reward_track_urls) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, VideoExt value) throws IOException {
            // Fields are written in ascending tag order, and each list entry becomes its own
            // tagged record, so a list of three strings writes tag 1 three times.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.start_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.quarter_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.half_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.three_quarter_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.pause_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.resume_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.complete_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.close_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 9, value.reward_track_urls);
            // Unknown bytes go last, after the known tags, and are copied as they stand.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public VideoExt decode(ProtoReader reader) throws IOException {
            VideoExtBuilder builder = new VideoExtBuilder();
            // The token from beginMessage must be passed back to endMessageAndGetUnknownFields
            // below, which closes this message's scope in the reader.
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 once the bytes of this message are used up. That is the only
                // exit from the loop.
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        // Each occurrence of a tag appends to its list, so repeats and their order
                        // are kept. An input with tag 1 twice gives a two-element start list.
                        builder.startTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.quarterTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.halfTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.threeQuarterTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.pauseTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.resumeTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.completeTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.closeTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.rewardTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is not dropped. The reader records it, and the builder
                        // gets those bytes after the loop, so encode() can emit them again.
                        reader.readUnknownField(tag);
                        break;
                }
            }
            // This runs after the loop because the unknown bytes collected so far are only
            // complete once the whole message has been read.
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public VideoExt redact(VideoExt value) {
            // Only the unknown bytes are dropped. None of the nine lists is marked for redaction,
            // so their contents pass through unchanged.
            VideoExtBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable counterpart of VideoExt. Its public lists can be edited or replaced directly before
     * build() is called.
     */
    public static final class VideoExtBuilder extends Message.Builder<VideoExt, VideoExtBuilder> {

        /**
         * Starts empty and mutable so that decode() can add to it right away. Assigning null here
         * makes build() fail when the constructor copies the list.
         */
        public List<String> startTrackUrls = Internal.newMutableList();

        public List<String> quarterTrackUrls = Internal.newMutableList();

        public List<String> halfTrackUrls = Internal.newMutableList();

        public List<String> threeQuarterTrackUrls = Internal.newMutableList();

        public List<String> pauseTrackUrls = Internal.newMutableList();

        public List<String> resumeTrackUrls = Internal.newMutableList();

        public List<String> completeTrackUrls = Internal.newMutableList();

        public List<String> closeTrackUrls = Internal.newMutableList();

        public List<String> rewardTrackUrls = Internal.newMutableList();

        @Override
        public VideoExt build() {
            // The constructor copies every list, so changing this builder after build() leaves the
            // returned message untouched. One builder can therefore produce several independent
            // messages.
            return new VideoExt(this.startTrackUrls, this.quarterTrackUrls, this.halfTrackUrls, this.threeQuarterTrackUrls, this.pauseTrackUrls, this.resumeTrackUrls, this.completeTrackUrls, this.closeTrackUrls, this.rewardTrackUrls, super.buildUnknownFields());
        }
    }

    public VideoExt(List<String> start_track_urls, List<String> quarter_track_urls, List<String> half_track_urls, List<String> three_quarter_track_urls, List<String> pause_track_urls, List<String> resume_track_urls, List<String> complete_track_urls, List<String> close_track_urls, List<String> reward_track_urls) {
        // For messages made in code rather than parsed: no unknown bytes are attached.
        this(start_track_urls, quarter_track_urls, half_track_urls, three_quarter_track_urls, pause_track_urls, resume_track_urls, complete_track_urls, close_track_urls, reward_track_urls, ByteString.EMPTY);
    }

    public VideoExt(List<String> start_track_urls, List<String> quarter_track_urls, List<String> half_track_urls, List<String> three_quarter_track_urls, List<String> pause_track_urls, List<String> resume_track_urls, List<String> complete_track_urls, List<String> close_track_urls, List<String> reward_track_urls, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown bytes; unknownFields() returns these
        // bytes later.
        super(ADAPTER, unknownFields);
        // The field name is passed so that Wire's error for a null list can name the field. The
        // copy is unmodifiable, which keeps the message immutable.
        this.start_track_urls = Internal.immutableCopyOf("start_track_urls", start_track_urls);
        this.quarter_track_urls = Internal.immutableCopyOf("quarter_track_urls", quarter_track_urls);
        this.half_track_urls = Internal.immutableCopyOf("half_track_urls", half_track_urls);
        this.three_quarter_track_urls = Internal.immutableCopyOf("three_quarter_track_urls", three_quarter_track_urls);
        this.pause_track_urls = Internal.immutableCopyOf("pause_track_urls", pause_track_urls);
        this.resume_track_urls = Internal.immutableCopyOf("resume_track_urls", resume_track_urls);
        this.complete_track_urls = Internal.immutableCopyOf("complete_track_urls", complete_track_urls);
        this.close_track_urls = Internal.immutableCopyOf("close_track_urls", close_track_urls);
        this.reward_track_urls = Internal.immutableCopyOf("reward_track_urls", reward_track_urls);
    }

    @Override
    public VideoExtBuilder newBuilder() {
        VideoExtBuilder builder = new VideoExtBuilder();
        // A mutable copy is needed because the message's own lists cannot be changed, and the
        // builder's add calls would fail on them.
        builder.startTrackUrls = Internal.copyOf(this.start_track_urls);
        builder.quarterTrackUrls = Internal.copyOf(this.quarter_track_urls);
        builder.halfTrackUrls = Internal.copyOf(this.half_track_urls);
        builder.threeQuarterTrackUrls = Internal.copyOf(this.three_quarter_track_urls);
        builder.pauseTrackUrls = Internal.copyOf(this.pause_track_urls);
        builder.resumeTrackUrls = Internal.copyOf(this.resume_track_urls);
        builder.completeTrackUrls = Internal.copyOf(this.complete_track_urls);
        builder.closeTrackUrls = Internal.copyOf(this.close_track_urls);
        builder.rewardTrackUrls = Internal.copyOf(this.reward_track_urls);
        // Carries the unknown bytes over, so new VideoExt(...).newBuilder().build() keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof VideoExt)) {
            return false;
        }
        VideoExt o = (VideoExt) other;
        // Unknown bytes count toward equality, so two messages with identical lists but different
        // unrecognized data are not equal. List comparison depends on order.
        if (unknownFields().equals(o.unknownFields()) && this.start_track_urls.equals(o.start_track_urls) && this.quarter_track_urls.equals(o.quarter_track_urls) && this.half_track_urls.equals(o.half_track_urls) && this.three_quarter_track_urls.equals(o.three_quarter_track_urls) && this.pause_track_urls.equals(o.pause_track_urls) && this.resume_track_urls.equals(o.resume_track_urls) && this.complete_track_urls.equals(o.complete_track_urls) && this.close_track_urls.equals(o.close_track_urls) && this.reward_track_urls.equals(o.reward_track_urls)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the hashCode field inherited from Message as a cache, where 0 means not yet
        // computed. A message whose real hash is 0 is therefore recomputed on every call; this is
        // harmless because the fields never change.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Each step multiplies the running value by 37 and adds the next part, starting from the
        // unknown bytes and then taking the lists in tag order. Overflow simply wraps, as int
        // arithmetic does in Java.
        result = (((((((((((((((((unknownFields().hashCode() * 37) + this.start_track_urls.hashCode()) * 37) + this.quarter_track_urls.hashCode()) * 37) + this.half_track_urls.hashCode()) * 37) + this.three_quarter_track_urls.hashCode()) * 37) + this.pause_track_urls.hashCode()) * 37) + this.resume_track_urls.hashCode()) * 37) + this.complete_track_urls.hashCode()) * 37) + this.close_track_urls.hashCode()) * 37) + this.reward_track_urls.hashCode();
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Empty lists are left out of the output, so only fields that hold data appear.
        if (!this.start_track_urls.isEmpty()) {
            // Each part starts with ", ", and the first two characters are trimmed off at the end.
            builder.append(", start_track_urls=").append(Internal.sanitize(this.start_track_urls));
        }
        if (!this.quarter_track_urls.isEmpty()) {
            builder.append(", quarter_track_urls=").append(Internal.sanitize(this.quarter_track_urls));
        }
        if (!this.half_track_urls.isEmpty()) {
            builder.append(", half_track_urls=").append(Internal.sanitize(this.half_track_urls));
        }
        if (!this.three_quarter_track_urls.isEmpty()) {
            builder.append(", three_quarter_track_urls=").append(Internal.sanitize(this.three_quarter_track_urls));
        }
        if (!this.pause_track_urls.isEmpty()) {
            builder.append(", pause_track_urls=").append(Internal.sanitize(this.pause_track_urls));
        }
        if (!this.resume_track_urls.isEmpty()) {
            builder.append(", resume_track_urls=").append(Internal.sanitize(this.resume_track_urls));
        }
        if (!this.complete_track_urls.isEmpty()) {
            builder.append(", complete_track_urls=").append(Internal.sanitize(this.complete_track_urls));
        }
        if (!this.close_track_urls.isEmpty()) {
            builder.append(", close_track_urls=").append(Internal.sanitize(this.close_track_urls));
        }
        if (!this.reward_track_urls.isEmpty()) {
            builder.append(", reward_track_urls=").append(Internal.sanitize(this.reward_track_urls));
        }
        // The leading ", " is replaced with "VideoExt{". When every list is empty the buffer is
        // empty, replace clamps the end index to 0, and the result is "VideoExt{}".
        return builder.replace(0, 2, "VideoExt{").append('}').toString();
    }
}
