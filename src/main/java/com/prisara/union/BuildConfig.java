package com.prisara.union;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.prisara.union";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "biguoJustNativePay";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v2.7.1";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.prisara.union";
  // Field from product flavor: biguo
  public static final String FLAVOR_default = "biguo";
  // Field from product flavor: just
  public static final String FLAVOR_channel = "just";
  // Field from product flavor: nativePay
  public static final String FLAVOR_pay = "nativePay";
}
