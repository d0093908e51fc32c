package com.ralnoto.tracker.legacy.model.beans;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * How the access codes of a tenant are checked: the hash method, its salt and the hashed codes.
 */
public class Access {
    String method;
    String salt;
    List<String> codes;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    /**
     * The hash methods an access code may be stored with. A code is valid when the hex digest of
     * salt + code is one of the stored codes (compared ignoring case).
     */
    public enum METHOD {
        MD5("md5", "MD5"),
        SHA1("sha1", "SHA-1"),
        SHA256("sha256", "SHA-256"),
        SHA512("sha512", "SHA-512");

        private final String name;
        private final String algorithm;

        METHOD(String name, String algorithm) {
            this.name = name;
            this.algorithm = algorithm;
        }

        /** The method of the given name ("sha256", also "SHA-256"), or null when unknown. */
        public static METHOD getMethodByString(String name) {
            if (name == null) {
                return null;
            }
            for (METHOD method : values()) {
                if (method.name.equalsIgnoreCase(name) || method.algorithm.equalsIgnoreCase(name)) {
                    return method;
                }
            }
            return null;
        }

        public String hash(String text) {
            try {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isCodeValid(String code, String salt, List<String> codes) {
            if (code == null || codes == null) {
                return false;
            }
            String hashed = hash((salt == null ? "" : salt) + code.trim());
            for (String stored : codes) {
                if (hashed.equalsIgnoreCase(stored)) {
                    return true;
                }
            }
            return false;
        }
    }
}
