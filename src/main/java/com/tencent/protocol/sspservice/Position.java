/*
 * Holds one ad-position entry of a proto3 message: its id, how many ads to fetch, and the reward
 * trigger. Instances are immutable and are built through PositionBuilder. ProtoAdapter_Position
 * converts them to and from bytes. Encoding skips any field equal to zero and then appends the
 * preserved unknown-field bytes. Decoding feeds each tag into a builder and keeps unrecognised
 * tags as unknown fields. Redaction only drops those unknown fields. newBuilder copies every field
 * back, so decode, modify and build keep the unknown data.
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
import java.util.Objects;

import okio.ByteString;

public final class Position extends Message<Position, Position.PositionBuilder> {
  /**
   * The constructors pass this adapter to Message, so encoding any Position goes through it.
   */
  public static final ProtoAdapter<Position> ADAPTER = new ProtoAdapter_Position();


  /**
   * Position ID
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.OMIT_IDENTITY,
      jsonName = "posId"
  )
  public final long pos_id;

  /**
   * 一次性能获取的广告数
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.OMIT_IDENTITY,
      jsonName = "adCount"
  )
  public final int ad_count;

  /**
   * 激励广告触发时机
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.OMIT_IDENTITY,
      jsonName = "adRewardTrigger"
  )
  public final int ad_reward_trigger;

  public Position(long pos_id, int ad_count, int ad_reward_trigger) {
    // No unknown fields; used when a Position is built in code rather than decoded.
    this(pos_id, ad_count, ad_reward_trigger, ByteString.EMPTY);
  }

  public Position(long pos_id, int ad_count, int ad_reward_trigger, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.pos_id = pos_id;
    this.ad_count = ad_count;
    this.ad_reward_trigger = ad_reward_trigger;
  }

  @Override
  public PositionBuilder newBuilder() {
    PositionBuilder builder = new PositionBuilder();
    builder.posId = pos_id;
    builder.adCount = ad_count;
    builder.adRewardTrigger = ad_reward_trigger;
    // Carrying the unknown fields over lets a decode, change and re-encode round trip keep tags
    // this class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Position)) return false;
    Position o = (Position) other;
    // Unknown fields count toward equality, so two Positions with the same three values but
    // different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(pos_id, o.pos_id)
        && Internal.equals(ad_count, o.ad_count)
        && Internal.equals(ad_reward_trigger, o.ad_reward_trigger);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's hashCode field, with 0 meaning not yet computed; a hash that
    // happens to be 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + Long.hashCode(pos_id);
      result = result * 37 + Integer.hashCode(ad_count);
      result = result * 37 + Integer.hashCode(ad_reward_trigger);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", pos_id=").append(pos_id);
    builder.append(", ad_count=").append(ad_count);
    builder.append(", ad_reward_trigger=").append(ad_reward_trigger);
    // Every part begins with ", ", so the first two characters are swapped for the prefix, giving
    // "Position{pos_id=5, ad_count=1, ad_reward_trigger=0}".
    return builder.replace(0, 2, "Position{").append('}').toString();
  }

  public static final class PositionBuilder extends Message.Builder<Position, PositionBuilder> {
    public long posId;

    public int adCount;

    public int adRewardTrigger;

    public PositionBuilder() {
      // The zero defaults match proto3 identity values, so a field left unset is never written.
      posId = 0L;
      adCount = 0;
      adRewardTrigger = 0;
    }

    public PositionBuilder setPosId(long posId) {
      this.posId = posId;
      return this;
    }

    public PositionBuilder setAdRewardTrigger(int adRewardTrigger) {
      this.adRewardTrigger = adRewardTrigger;
      return this;
    }

    public PositionBuilder setAdCount(int adCount) {
      this.adCount = adCount;
      return this;
    }

    @Override
    public Position build() {
      // buildUnknownFields returns the unknown bytes collected through addUnknownFields.
      return new Position(posId, adCount, adRewardTrigger, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Position extends ProtoAdapter<Position> {
    public ProtoAdapter_Position() {
      super(FieldEncoding.LENGTH_DELIMITED, Position.class, "type.googleapis.com/com.tencent.protocol.sspservice.Position", Syntax.PROTO_3, null);
    }

    @Override
    public int encodedSize(Position value) {
      // Must agree byte for byte with encode, so both skip zero fields. Example: pos_id 0,
      // ad_count 3, ad_reward_trigger 0 gives one tag byte plus one varint byte, so 2 bytes plus
      // the unknown fields.
      return (Objects.equals(value.pos_id, 0L) ? 0 : ProtoAdapter.INT64.encodedSizeWithTag(1, value.pos_id))
          + (Objects.equals(value.ad_count, 0) ? 0 : ProtoAdapter.INT32.encodedSizeWithTag(2, value.ad_count))
          + (Objects.equals(value.ad_reward_trigger, 0) ? 0 : ProtoAdapter.INT32.encodedSizeWithTag(3, value.ad_reward_trigger))
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Position value) throws IOException {
      if (!Objects.equals(value.pos_id, 0L)) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.pos_id);
      if (!Objects.equals(value.ad_count, 0)) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ad_count);
      if (!Objects.equals(value.ad_reward_trigger, 0)) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ad_reward_trigger);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Position decode(ProtoReader reader) throws IOException {
      PositionBuilder builder = new PositionBuilder();
      // The token returned here must go back to endMessageAndGetUnknownFields to close this nested
      // message.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. When a tag repeats, its later value
      // overwrites the earlier one through the setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setPosId(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setAdCount(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.setAdRewardTrigger(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // The reader keeps the skipped field's bytes, and they come back from
            // endMessageAndGetUnknownFields below.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public Position redact(Position value) {
      // No field here is marked redacted, so redaction keeps all three values and only clears the
      // unknown fields.
      PositionBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
