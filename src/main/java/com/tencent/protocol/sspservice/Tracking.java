/*
 * Groups six lists of tracking URL strings under tags 1 to 6 into one immutable proto3 message,
 * with ADAPTER converting it to and from protobuf bytes. The lists are impression, click,
 * download, install, close and play. Decoding appends each string to the matching builder list in
 * wire order, then calls build(), which stores unmodifiable copies; newBuilder() hands back
 * mutable copies for editing. Every field is repeated, so nothing is skipped as a default: an
 * empty list simply writes no bytes. Unrecognized tags are carried through as unknownFields.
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

public final class Tracking extends Message<Tracking, Tracking.TrackingBuilder> {
    /**
     * Assigned in the static block; every constructor hands it to Message, so TrackingAdapter
     * defines how this class is encoded.
     */
    public static final ProtoAdapter<Tracking> ADAPTER;
    /**
     * All six list fields share one layout: a repeated string under its own tag, 1 to 6, written
     * as one record per element in list order.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED,
            jsonName = "impTrackUrls"
    )
    public final List<String> imp_track_urls;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED,
            jsonName = "clickTrackUrls"
    )
    public final List<String> click_track_urls;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED,
            jsonName = "downloadTrackUrls"
    )
    public final List<String> download_track_urls;
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED,
            jsonName = "installTrackUrls"
    )
    public final List<String> install_track_urls;
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED,
            jsonName = "closeTrackUrls"
    )
    public final List<String> close_track_urls;
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED,
            jsonName = "playTrackUrls"
    )
    public final List<String> play_track_urls;

    public Tracking(List<String> imp_track_urls, List<String> click_track_urls, List<String> download_track_urls, List<String> install_track_urls, List<String> close_track_urls, List<String> play_track_urls) {
        this(imp_track_urls, click_track_urls, download_track_urls, install_track_urls, close_track_urls, play_track_urls, ByteString.EMPTY);
    }

    /**
     * Each list is stored as an unmodifiable copy, so later changes to the caller's list, such as
     * a builder's, do not reach this message, and the cached hash stays valid.
     */
    public Tracking(List<String> imp_track_urls, List<String> click_track_urls, List<String> download_track_urls, List<String> install_track_urls, List<String> close_track_urls, List<String> play_track_urls, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imp_track_urls = Internal.immutableCopyOf("imp_track_urls", imp_track_urls);
        this.click_track_urls = Internal.immutableCopyOf("click_track_urls", click_track_urls);
        this.download_track_urls = Internal.immutableCopyOf("download_track_urls", download_track_urls);
        this.install_track_urls = Internal.immutableCopyOf("install_track_urls", install_track_urls);
        this.close_track_urls = Internal.immutableCopyOf("close_track_urls", close_track_urls);
        this.play_track_urls = Internal.immutableCopyOf("play_track_urls", play_track_urls);
    }

    /**
     * The builder gets its own copy of each of the six lists plus the unknown fields, so adding
     * URLs to it leaves this message as it was.
     */
    public TrackingBuilder newBuilder() {
        TrackingBuilder builder = new TrackingBuilder();
        builder.impTrackUrls = Internal.copyOf(this.imp_track_urls);
        builder.clickTrackUrls = Internal.copyOf(this.click_track_urls);
        builder.downloadTrackUrls = Internal.copyOf(this.download_track_urls);
        builder.installTrackUrls = Internal.copyOf(this.install_track_urls);
        builder.closeTrackUrls = Internal.copyOf(this.close_track_urls);
        builder.playTrackUrls = Internal.copyOf(this.play_track_urls);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        boolean result = true;
        if (other != this) {
            if (!(other instanceof Tracking)) {
                result = false;
            } else {
                Tracking o = (Tracking) other;
                // Equality needs the same unknown fields and, for each list, the same strings in
                // the same order: ["a", "b"] and ["b", "a"] in imp_track_urls make two messages
                // unequal.
                if (!this.unknownFields().equals(o.unknownFields()) || !this.imp_track_urls.equals(o.imp_track_urls) || !this.click_track_urls.equals(o.click_track_urls) || !this.download_track_urls.equals(o.download_track_urls) || !this.install_track_urls.equals(o.install_track_urls) || !this.close_track_urls.equals(o.close_track_urls) || !this.play_track_urls.equals(o.play_track_urls)) {
                    result = false;
                }
            }
        }

        return result;
    }

    public int hashCode() {
        // Cached in the inherited hashCode field with 0 meaning not yet computed; a real hash of 0
        // is simply recomputed on each call, with the same result since all fields are final.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + this.imp_track_urls.hashCode();
            result = result * 37 + this.click_track_urls.hashCode();
            result = result * 37 + this.download_track_urls.hashCode();
            result = result * 37 + this.install_track_urls.hashCode();
            result = result * 37 + this.close_track_urls.hashCode();
            result = result * 37 + this.play_track_urls.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only non-empty lists appear, each part starting with ", " for the final replace to turn
        // into the prefix. With every list empty the builder is empty, replace clamps its end to
        // length 0, and the result is "Tracking{}".
        if (!this.imp_track_urls.isEmpty()) {
            builder.append(", imp_track_urls=").append(Internal.sanitize(this.imp_track_urls));
        }

        if (!this.click_track_urls.isEmpty()) {
            builder.append(", click_track_urls=").append(Internal.sanitize(this.click_track_urls));
        }

        if (!this.download_track_urls.isEmpty()) {
            builder.append(", download_track_urls=").append(Internal.sanitize(this.download_track_urls));
        }

        if (!this.install_track_urls.isEmpty()) {
            builder.append(", install_track_urls=").append(Internal.sanitize(this.install_track_urls));
        }

        if (!this.close_track_urls.isEmpty()) {
            builder.append(", close_track_urls=").append(Internal.sanitize(this.close_track_urls));
        }

        if (!this.play_track_urls.isEmpty()) {
            builder.append(", play_track_urls=").append(Internal.sanitize(this.play_track_urls));
        }

        return builder.replace(0, 2, "Tracking{").append('}').toString();
    }

    static {
        // Runs when the class is initialized, before any constructor can pass ADAPTER to super.
        ADAPTER = new Tracking.TrackingAdapter();
    }

    private static final class TrackingAdapter extends ProtoAdapter<Tracking> {
        TrackingAdapter() {
            // The type URL is the name under which this message is identified when packed into a
            // google.protobuf.Any.
            super(FieldEncoding.LENGTH_DELIMITED, Tracking.class, "type.googleapis.com/com.tencent.protocol.sspservice.Tracking", Syntax.PROTO_3, null);
        }

        /**
         * Each string costs a one-byte key, a varint length and its UTF-8 bytes: imp_track_urls
         * ["a", "bc"] costs (1+1+1) + (1+1+2) = 7 bytes, and an empty list costs 0. Tags 1 to 6
         * all fit a one-byte key, because tag << 3 | 2 stays below 128.
         */
        public int encodedSize(Tracking value) {
            int size = 0;
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.imp_track_urls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.click_track_urls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.download_track_urls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.install_track_urls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.close_track_urls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.play_track_urls);
            size += value.unknownFields().size();
            return size;
        }

        /**
         * Follows the same fields as encodedSize, lists by ascending tag and unknown fields last;
         * if the two methods ever cover different fields, an enclosing message's length prefix
         * will be wrong.
         */
        public void encode(ProtoWriter writer, Tracking value) throws IOException {
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.imp_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.click_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.download_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.install_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.close_track_urls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.play_track_urls);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Each occurrence of tags 1 to 6 appends one string to the matching builder list, so
         * interleaved tags still land in their own lists in wire order. When nextTag returns -1
         * the message has ended; fields skipped by readUnknownField are then attached before
         * build().
         */
        public Tracking decode(ProtoReader reader) throws IOException {
            TrackingBuilder builder = new TrackingBuilder();
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        builder.impTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.clickTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.downloadTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.installTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.closeTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.playTrackUrls.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        reader.readUnknownField(tag);
                }
            }
        }

        /**
         * Only unknown fields are removed; every URL list is kept unchanged in the redacted copy.
         */
        public Tracking redact(Tracking value) {
            TrackingBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * The lists are public and mutable and have no setters; callers and decode add to them
     * directly. Since build() copies them, adding to the builder after building does not change a
     * message already built.
     */
    public static final class TrackingBuilder extends Builder<Tracking, TrackingBuilder> {
        public List<String> impTrackUrls = Internal.newMutableList();
        public List<String> clickTrackUrls = Internal.newMutableList();
        public List<String> downloadTrackUrls = Internal.newMutableList();
        public List<String> installTrackUrls = Internal.newMutableList();
        public List<String> closeTrackUrls = Internal.newMutableList();
        public List<String> playTrackUrls = Internal.newMutableList();

        public TrackingBuilder() {
        }

        public Tracking build() {
            return new Tracking(this.impTrackUrls, this.clickTrackUrls, this.downloadTrackUrls, this.installTrackUrls, this.closeTrackUrls, this.playTrackUrls, super.buildUnknownFields());
        }
    }
}
