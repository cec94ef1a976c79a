/*
 * Holds one SSP reply as an immutable proto3 message: a numeric code, an error message, a request
 * id and a list of PosAd entries. ADAPTER converts it to and from protobuf bytes. Decoding fills
 * an SspResponseBuilder tag by tag and ends with build(), so the constructor's null checks run on
 * every decoded message; newBuilder() goes the other way for edits. Scalars equal to their proto3
 * defaults (0 and "") are not encoded, and fields with unrecognized tags are kept as unknownFields
 * so they survive a decode and re-encode.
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
import java.util.Objects;

import okio.ByteString;

public final class SspResponse extends Message<SspResponse, SspResponse.SspResponseBuilder> {
    /**
     * Assigned in the static block below; every constructor hands it to Message, so
     * SspResponseAdapter defines how this class is encoded.
     */
    public static final ProtoAdapter<SspResponse> ADAPTER;
    /**
     * Tag 1 with OMIT_IDENTITY: a code of 0 is never written, so a decoded response without tag 1
     * reads back as 0.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final int code;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            jsonName = "errMsg"
    )
    public final String err_msg;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            jsonName = "requestId"
    )
    public final String request_id;
    /**
     * Tag 4, repeated: each PosAd becomes its own tag-4 record, and decode appends them in wire
     * order.
     */
    @WireField(
            tag = 4,
            adapter = "com.tencent.protocol.sspservice.PosAd#ADAPTER",
            label = WireField.Label.REPEATED,
            jsonName = "posAd"
    )
    public final List<PosAd> pos_ad;

    public SspResponse(int code, String err_msg, String request_id, List<PosAd> pos_ad) {
        this(code, err_msg, request_id, pos_ad, ByteString.EMPTY);
    }

    /**
     * A null err_msg or request_id is rejected with IllegalArgumentException; pos_ad is stored as
     * an unmodifiable copy, so later changes to the caller's list, such as a builder's, do not
     * reach this message.
     */
    public SspResponse(int code, String err_msg, String request_id, List<PosAd> pos_ad, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        if (err_msg == null) {
            throw new IllegalArgumentException("err_msg == null");
        } else {
            this.err_msg = err_msg;
            if (request_id == null) {
                throw new IllegalArgumentException("request_id == null");
            } else {
                this.request_id = request_id;
                this.pos_ad = Internal.immutableCopyOf("pos_ad", pos_ad);
            }
        }
    }

    /**
     * Starts the builder from the current values and unknown fields, so build() on an untouched
     * builder yields an equal message; the list is copied because the message's own list cannot be
     * modified.
     */
    public SspResponseBuilder newBuilder() {
        SspResponseBuilder builder = new SspResponseBuilder();
        builder.code = this.code;
        builder.errMsg = this.err_msg;
        builder.requestId = this.request_id;
        builder.posAd = Internal.copyOf(this.pos_ad);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        boolean result = true;
        if (other != this) {
            if (!(other instanceof SspResponse)) {
                result = false;
            } else {
                SspResponse o = (SspResponse) other;
                // Unknown fields take part, so two responses with the same known fields but
                // different unrecognized bytes are not equal; the list comparison depends on
                // order.
                if (!this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.code, o.code) || !Internal.equals(this.err_msg, o.err_msg) || !Internal.equals(this.request_id, o.request_id) || !this.pos_ad.equals(o.pos_ad)) {
                    result = false;
                }
            }
        }

        return result;
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // message whose real hash is 0 is recomputed on each call, which gives the same answer
        // because all fields are final.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + Integer.hashCode(this.code);
            result = result * 37 + (this.err_msg != null ? this.err_msg.hashCode() : 0);
            result = result * 37 + (this.request_id != null ? this.request_id.hashCode() : 0);
            result = result * 37 + this.pos_ad.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each part starts with ", ", and the final replace swaps those first two characters for
        // the prefix: code 5 with empty strings and no ads gives "SspResponse{code=5, err_msg=,
        // request_id=}".
        builder.append(", code=").append(this.code);
        if (this.err_msg != null) {
            builder.append(", err_msg=").append(Internal.sanitize(this.err_msg));
        }

        if (this.request_id != null) {
            builder.append(", request_id=").append(Internal.sanitize(this.request_id));
        }

        if (!this.pos_ad.isEmpty()) {
            builder.append(", pos_ad=").append(this.pos_ad);
        }

        return builder.replace(0, 2, "SspResponse{").append('}').toString();
    }

    static {
        // Runs when the class is initialized, before any constructor can pass ADAPTER to super.
        ADAPTER = new SspResponse.SspResponseAdapter();
    }

    private static final class SspResponseAdapter extends ProtoAdapter<SspResponse> {
        SspResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SspResponse.class, "type.googleapis.com/com.tencent.protocol.sspservice.SspResponse", Syntax.PROTO_3, null);
        }

        public int encodedSize(SspResponse value) {
            int size = 0;
            // This is the same test as code != 0, and encode applies the identical checks, which
            // keeps the size equal to the bytes written. Example: code 150 costs one key byte plus
            // a two-byte varint, 3 bytes; a negative int32 is sign-extended to a ten-byte varint,
            // 11 bytes in all.
            if (!Objects.equals(value.code, 0)) {
                size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.code);
            }

            if (!Objects.equals(value.err_msg, "")) {
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.err_msg);
            }

            if (!Objects.equals(value.request_id, "")) {
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.request_id);
            }

            // An empty list adds nothing; unknown fields count at their raw length because encode
            // writes them back unchanged.
            size += PosAd.ADAPTER.asRepeated().encodedSizeWithTag(4, value.pos_ad);
            size += value.unknownFields().size();
            return size;
        }

        /**
         * Tags are written in ascending order with unknown fields last; a field added here needs a
         * matching term in encodedSize, or an enclosing message's length prefix will not match the
         * bytes written.
         */
        public void encode(ProtoWriter writer, SspResponse value) throws IOException {
            if (!Objects.equals(value.code, 0)) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code);
            }

            if (!Objects.equals(value.err_msg, "")) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_msg);
            }

            if (!Objects.equals(value.request_id, "")) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.request_id);
            }

            PosAd.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.pos_ad);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * nextTag returns -1 at the end of this message. A repeated scalar tag overwrites the
         * earlier value, so the last one wins, while each tag 4 appends one PosAd; unrecognized
         * tags are buffered by the reader and attached before build().
         */
        public SspResponse decode(ProtoReader reader) throws IOException {
            SspResponseBuilder builder = new SspResponseBuilder();
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        builder.setCode(ProtoAdapter.INT32.decode(reader).intValue());
                        break;
                    case 2:
                        builder.setErrMsg(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setRequestId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.posAd.add(PosAd.ADAPTER.decode(reader));
                        break;
                    default:
                        reader.readUnknownField(tag);
                }
            }
        }

        /**
         * Each PosAd is redacted through its own adapter and unknown fields are dropped; code,
         * err_msg and request_id are kept as they are.
         */
        public SspResponse redact(SspResponse value) {
            SspResponseBuilder builder = value.newBuilder();
            Internal.redactElements(builder.posAd, PosAd.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Fields are public and start at the proto3 defaults; posAd has no setter, so callers and
     * decode add to the list directly.
     */
    public static final class SspResponseBuilder extends Builder<SspResponse, SspResponseBuilder> {
        public int code = 0;
        public String errMsg = "";
        public String requestId = "";
        public List<PosAd> posAd = Internal.newMutableList();

        public SspResponseBuilder() {
        }

        public SspResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public SspResponseBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * A null here is accepted, but build() will then throw IllegalArgumentException; the same
         * holds for setRequestId.
         */
        public SspResponseBuilder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public SspResponse build() {
            return new SspResponse(this.code, this.errMsg, this.requestId, this.posAd, super.buildUnknownFields());
        }
    }
}
