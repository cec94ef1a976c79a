/*
 * Lists the device kinds in the SSP protocol, each tied to its protobuf wire number. Wire encodes
 * and decodes the enum through ADAPTER, which maps numbers back to constants with fromValue.
 */
package com.tencent.protocol.sspservice;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

public enum DeviceType implements WireEnum {
  /**
   * 未知设备
   */
  DEVICE_UNKNOWN(0),

  /**
   * 手机平板
   */
  PHONE_TABLET(1),

  /**
   * PC
   */
  PC(2),

  /**
   * 电视
   */
  TV(3),

  /**
   * 手机
   */
  PHONE(4),

  /**
   * 平板
   */
  TABLET(5);

  public static final ProtoAdapter<DeviceType> ADAPTER = new ProtoAdapter_DeviceType();

  public final int value;

  DeviceType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static DeviceType fromValue(int value) {
    // Example: 4 maps to PHONE; any number outside 0 to 5 maps to null.
    switch (value) {
      case 0: return DEVICE_UNKNOWN;
      case 1: return PHONE_TABLET;
      case 2: return PC;
      case 3: return TV;
      case 4: return PHONE;
      case 5: return TABLET;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_DeviceType extends EnumAdapter<DeviceType> {
    public ProtoAdapter_DeviceType() {
      // Declares proto3 syntax with DEVICE_UNKNOWN (value 0) as the identity value.
      super(DeviceType.class, Syntax.PROTO_3, DEVICE_UNKNOWN);
    }

    @Override
    public DeviceType fromValue(int value) {
      return DeviceType.fromValue(value);
    }
  }
}
