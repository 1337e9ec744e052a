package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Manages the configuration JSON object referring to the redeem settings.
 */
public final class RedeemSettings extends JsonDataObject<RedeemSettings> {

  public final String getRedeemUrl() {
    return getString("redeemUrl");
  }
  
  /**
   * Only "true", in any letter case, enables; a missing or any other value gives false.
   */
  @Override
  public boolean isEnabled() {
      return Boolean.parseBoolean(getString("enabled"));
  }

}
