/*
 * Lists the ways a location can be obtained in the SSP protocol, each tied to its wire number.
 * ADAPTER converts numbers to constants through fromValue, which returns null for numbers it does
 * not know.
 */
package com.tencent.protocol.sspservice;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

public enum LocationType implements WireEnum {
  LOCATION_UNKNOWN(0),

  GPS_LOCATION(1),

  IP(2),

  USER_PROVIDED(3);

  public static final ProtoAdapter<LocationType> ADAPTER = new ProtoAdapter_LocationType();

  public final int value;

  LocationType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static LocationType fromValue(int value) {
    // Example: 2 maps to IP; 7 maps to null.
    switch (value) {
      case 0: return LOCATION_UNKNOWN;
      case 1: return GPS_LOCATION;
      case 2: return IP;
      case 3: return USER_PROVIDED;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_LocationType extends EnumAdapter<LocationType> {
    public ProtoAdapter_LocationType() {
      // Proto3 syntax, with LOCATION_UNKNOWN (0) as the identity value.
      super(LocationType.class, Syntax.PROTO_3, LOCATION_UNKNOWN);
    }

    @Override
    public LocationType fromValue(int value) {
      return LocationType.fromValue(value);
    }
  }
}
