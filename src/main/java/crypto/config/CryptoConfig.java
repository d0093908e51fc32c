/*
 * Registers Tink's HMAC and AES-CMAC key managers and the package's Mac wrapper when the class
 * first loads, through initialize and then registerPrimitives; callers may also invoke either
 * method directly. A registration failure during class loading surfaces as
 * ExceptionInInitializerError, so any first use of the class fails.
 */
package crypto.config;

import com.google.crypto.tink.mac.AesCmacKeyManager;
import com.google.crypto.tink.mac.HmacKeyManager;
import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

/**
 * Static methods for loading a set of fixed crypto primitive implementations.
 */
public abstract class CryptoConfig {
  public static final String configName = new HmacKeyManager().getKeyType();

  public static final RegistryConfig CURRENT_VERSION_TINK_KEY_TEMPLATE = RegistryConfig.getDefaultInstance();
  /**
   * All three template constants refer to the same default RegistryConfig instance.
   */
  public static final RegistryConfig OLD_TINK_KEY_TEMPLATE = CURRENT_VERSION_TINK_KEY_TEMPLATE;
  public static final RegistryConfig LATEST_KEY_TEMPLATE = OLD_TINK_KEY_TEMPLATE;

    static {
        try {
            initialize();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

  /**
   * Initializes a fixed set of primitives.
   */
  public static void initialize() throws GeneralSecurityException {
    registerPrimitives();
  }

  /**
   * Registers primitives.
   */
  public static void registerPrimitives() throws GeneralSecurityException {
      HmacKeyManager.register(true);
      AesCmacKeyManager.register(true);
      MacWrapper.register();
  }
}
