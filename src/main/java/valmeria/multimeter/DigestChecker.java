package valmeria.multimeter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Registration check: a code is valid when its SHA-256 digest equals the digest held here.
 */
public final class DigestChecker {

  /* ===========================================
   * Private variables
   * =========================================== */

  // SHA-256 digest of the valid registration code.
  private static final byte[] validDigest = HexFormat.of().parseHex(
      "306fe36431913b4cdf215d94bd5f1bf48f5ce4c95526d9c706d34b568adb5322");

  /* ===========================================
   * Public interface
   * =========================================== */

  public final boolean matches(String code) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256")
          .digest(code.getBytes(StandardCharsets.UTF_8));
      return MessageDigest.isEqual(digest, validDigest);
    } catch (NoSuchAlgorithmException e) {
      return false;
    }
  }

} // DigestChecker
