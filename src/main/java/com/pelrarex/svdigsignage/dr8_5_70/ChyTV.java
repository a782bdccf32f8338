package com.pelrarex.svdigsignage.dr8_5_70;

/**
 * The ChyTV player at SvDigSignage.v_strSignage_IP. Nothing in the code fixes this player's wire
 * format, so it is XPressSignage's: one line UPDATE "name" "text" per connection to TCP port 1234.
 */
public class ChyTV extends XPressSignage {
}
