package crypto.config;

import com.google.crypto.tink.Mac;
import com.google.crypto.tink.PrimitiveSet;
import com.google.crypto.tink.PrimitiveWrapper;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.subtle.Bytes;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * The implementation of PrimitiveWrapper for Mac primitives.
 *
 * <p>This class verifies the given MAC tag and the message against all Mac primitives in the given
 * keyset (with the matching key ID prefix).
 *
 * <p>This class computes the MAC tag using only the primary Mac primitive.
 */
class MacWrapper implements PrimitiveWrapper {
  private static final Logger logger = Logger.getLogger(MacWrapper.class.getName());

  /**
   * Adds this wrapper to the shared Registry so Mac primitive sets are wrapped by it.
   */
  public static void register() throws GeneralSecurityException {
    Registry.registerPrimitiveWrapper(new MacWrapper());
  }

  @Override
  public Class getPrimitiveClass() {
    return Mac.class;
  }

  /** The wrapped entries are Mac primitives too. */
  @Override
  public Class getInputPrimitiveClass() {
    return Mac.class;
  }

  @Override
  public Mac wrap(PrimitiveSet primitiveSet) {
    return new PrefixedMacVerifier(primitiveSet);
  }

  /**
   * Mac over a whole key set: tags carry a 5-byte key-ID prefix, and verification tries matching
   * keys first.
   */
  private static class PrefixedMacVerifier implements Mac {
    private final PrimitiveSet keysetWrapper;
    /**
     * A single zero byte appended to the message for LEGACY-prefixed keys, both when computing and
     * when verifying.
     */
    private final byte[] legacySuffix = new byte[]{0};

    private PrefixedMacVerifier(PrimitiveSet primitiveSet) {
      keysetWrapper = primitiveSet;
    }

    @Override
    public void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException {
      // A tag needs the 5-byte prefix plus at least one byte of raw tag, so 5 bytes or fewer is
      // rejected.
      if (mac.length <= 5) {
        throw new GeneralSecurityException("tag too short");
      }
      // The first 5 bytes select candidate keys; the remainder is passed to each candidate as the
      // raw tag.
      byte[] rawMac = Arrays.copyOf(mac, 5);
      byte[] rawMacWithoutPrefix = Arrays.copyOfRange(mac, 5, mac.length);
      // The first entry whose verification succeeds returns; failures are logged and the next
      // candidate is tried.
      for (PrimitiveSet.Entry entry : (List<PrimitiveSet.Entry>) keysetWrapper.getPrimitive(rawMac)) {
        try {
          if (entry.getOutputPrefixType().equals(OutputPrefixType.LEGACY)) {
            ((Mac) entry.getPrimitive())
                .verifyMac(rawMacWithoutPrefix, Bytes.concat(data, legacySuffix));
          } else {
            ((Mac) entry.getPrimitive()).verifyMac(rawMacWithoutPrefix, data);
          }
          // If there is no exception, the MAC is valid and we can return here.
          return;
        } catch (GeneralSecurityException e) {
          logger.info("tag prefix matches a key, but cannot verify: " + e);
        }
      }
      // Fall back to verifying the full tag with every entry.
      for (PrimitiveSet.Entry entry : (List<PrimitiveSet.Entry>) keysetWrapper.getRawPrimitives()) {
        // These entries receive the whole tag, prefix included, unchanged.
        try {
          ((Mac) entry.getPrimitive()).verifyMac(mac, data);
          // If there is no exception, the MAC is valid and we can return here.
          return;
        } catch (GeneralSecurityException e) {
          // Ignored as we want to continue verification with other entries.
        }
      }
      // nothing works.
      throw new GeneralSecurityException("invalid MAC");
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
      // The primary's identifier is prepended so verifyMac can find the key again by prefix.
      if (keysetWrapper.getPrimary().getOutputPrefixType().equals(OutputPrefixType.LEGACY)) {
        return Bytes.concat(keysetWrapper.getPrimary().getIdentifier(),
            ((Mac) keysetWrapper.getPrimary().getPrimitive()).computeMac(Bytes.concat(data, legacySuffix)));
      }
      return Bytes.concat(keysetWrapper.getPrimary().getIdentifier(),
          ((Mac) keysetWrapper.getPrimary().getPrimitive()).computeMac(data));
    }
  }
}
