/*
 * Carries the top-level proto3 ad request: a request id, optional App and Device messages, and a
 * repeated list of Positions. The constructor rejects a null request id. SspRequestBuilder
 * defaults the id to the empty string, so building without setting it still succeeds.
 * ProtoAdapter_SspRequest omits an empty id and absent App or Device and writes each Position as
 * its own tag-4 record. When decoding it appends those records in stream order. Redaction recurses
 * into App, Device and every Position through their own adapters and drops the unknown fields.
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

public final class SspRequest extends Message<SspRequest, SspRequest.SspRequestBuilder> {
  public static final ProtoAdapter<SspRequest> ADAPTER = new ProtoAdapter_SspRequest();


  /**
   * 请求id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.OMIT_IDENTITY,
      jsonName = "requestId"
  )
  public final String request_id;

  /**
   * App 信息
   */
  @WireField(
    tag = 2,
    adapter = "com.tencent.protocol.sspservice.App#ADAPTER",
      label = WireField.Label.OMIT_IDENTITY
  )
  public final App app;

  /**
   * 设备信息
   */
  @WireField(
    tag = 3,
    adapter = "com.tencent.protocol.sspservice.Device#ADAPTER",
      label = WireField.Label.OMIT_IDENTITY
  )
  public final Device device;

  /**
   * 广告位列表
   */
  @WireField(
      tag = 4,
      adapter = "com.tencent.protocol.sspservice.Position#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Position> position;

  public SspRequest(String request_id, App app, Device device, List<Position> position) {
    this(request_id, app, device, position, ByteString.EMPTY);
  }

  public SspRequest(String request_id, App app, Device device, List<Position> position, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // A null id throws IllegalArgumentException; an empty string is accepted.
    if (request_id == null) {
      throw new IllegalArgumentException("request_id == null");
    }
    this.request_id = request_id;
    this.app = app;
    this.device = device;
    // The list is stored through Internal.immutableCopyOf under the field name "position".
    this.position = Internal.immutableCopyOf("position", position);
  }

  @Override
  public SspRequestBuilder newBuilder() {
    SspRequestBuilder builder = new SspRequestBuilder();
    builder.requestId = request_id;
    builder.app = app;
    builder.device = device;
    // Internal.copyOf gives the builder a list of its own to modify, as decode does when it
    // appends to builder.positions.
    builder.positions = Internal.copyOf(this.position);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SspRequest)) return false;
    SspRequest o = (SspRequest) other;
    // App, Device and the Position list compare through their own equals, so nested unknown fields
    // also affect equality.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(request_id, o.request_id)
        && Internal.equals(app, o.app)
        && Internal.equals(device, o.device)
        && position.equals(o.position);
  }

  @Override
  public int hashCode() {
    // Cached in Message's hashCode field; 0 means not computed, so a true hash of 0 is recomputed
    // each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (request_id != null ? request_id.hashCode() : 0);
      result = result * 37 + (app != null ? app.hashCode() : 0);
      result = result * 37 + (device != null ? device.hashCode() : 0);
      result = result * 37 + position.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Internal.sanitize escapes the id for display. An empty id still prints, while an empty
    // position list is left out.
    if (request_id != null) builder.append(", request_id=").append(Internal.sanitize(request_id));
    if (app != null) builder.append(", app=").append(app);
    if (device != null) builder.append(", device=").append(device);
    if (!position.isEmpty()) builder.append(", position=").append(position);
    return builder.replace(0, 2, "SspRequest{").append('}').toString();
  }

  public static final class SspRequestBuilder extends Message.Builder<SspRequest, SspRequestBuilder> {
    public String requestId;

    public App app;

    public Device device;

    /**
     * There is no setter for this list; callers and decode add to it directly.
     */
    public List<Position> positions;

    public SspRequestBuilder() {
      // This default is what keeps build() past the constructor's null check; setRequestId(null)
      // would make build() throw IllegalArgumentException.
      requestId = "";
      positions = Internal.newMutableList();
    }

    public SspRequestBuilder setRequestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    public SspRequestBuilder setApp(App app) {
      this.app = app;
      return this;
    }

    public SspRequestBuilder setDevice(Device device) {
      this.device = device;
      return this;
    }

    @Override
    public SspRequest build() {
      return new SspRequest(requestId, app, device, positions, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SspRequest extends ProtoAdapter<SspRequest> {
    public ProtoAdapter_SspRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SspRequest.class, "type.googleapis.com/com.tencent.protocol.sspservice.SspRequest", Syntax.PROTO_3, null);
    }

    @Override
    public int encodedSize(SspRequest value) {
      // Must match encode field for field. Example: request_id "ab" with no app, device or
      // positions costs one tag byte, one length byte and two data bytes, 4 bytes in all.
      return (Objects.equals(value.request_id, "") ? 0 : ProtoAdapter.STRING.encodedSizeWithTag(1, value.request_id))
          + (Objects.equals(value.app, null) ? 0 : App.ADAPTER.encodedSizeWithTag(2, value.app))
          + (Objects.equals(value.device, null) ? 0 : Device.ADAPTER.encodedSizeWithTag(3, value.device))
          + Position.ADAPTER.asRepeated().encodedSizeWithTag(4, value.position)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SspRequest value) throws IOException {
      if (!Objects.equals(value.request_id, "")) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.request_id);
      if (!Objects.equals(value.app, null)) App.ADAPTER.encodeWithTag(writer, 2, value.app);
      if (!Objects.equals(value.device, null)) Device.ADAPTER.encodeWithTag(writer, 3, value.device);
      // Each Position goes out as a separate length-delimited tag-4 record, in list order; an
      // empty list adds no bytes.
      Position.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.position);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SspRequest decode(ProtoReader reader) throws IOException {
      SspRequestBuilder builder = new SspRequestBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1, 2 or 3 replaces the earlier value through the setter.
          case 1: builder.setRequestId(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setApp(App.ADAPTER.decode(reader)); break;
          case 3: builder.setDevice(Device.ADAPTER.decode(reader)); break;
          // Unlike tags 1 to 3, every tag-4 occurrence adds an element, so order on the wire is
          // order in the list.
          case 4: builder.positions.add(Position.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public SspRequest redact(SspRequest value) {
      SspRequestBuilder builder = value.newBuilder();
      // App and Device are redacted only when present; Internal.redactElements replaces each
      // Position with its redacted form.
      if (builder.app != null) builder.app = App.ADAPTER.redact(builder.app);
      if (builder.device != null) builder.device = Device.ADAPTER.redact(builder.device);
      Internal.redactElements(builder.positions, Position.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
