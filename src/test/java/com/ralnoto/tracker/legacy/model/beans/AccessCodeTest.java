/*
 * Exercises the METHOD enum of Access through name lookup, hashing and code checking, and
 * ConnectionStatus through parsing. The stored hash is made with the same enum that does the
 * check. The test therefore fixes the salt-then-code order and the input normalisation rather than
 * a known digest.
 */
package com.ralnoto.tracker.legacy.model.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Access codes are checked on the device: the entered code, prefixed with the catalog's salt, is
 * hashed with the catalog's method and compared with the stored hashes. Connection states are read
 * from the server's text.
 */
public class AccessCodeTest {

    @Test
    public void methodIsFoundByEitherSpelling() {
        // Both the short lowercase name and the dashed algorithm name map to SHA256. An unknown
        // name or null gives null rather than an exception.
        assertEquals(Access.METHOD.SHA256, Access.METHOD.getMethodByString("sha256"));
        assertEquals(Access.METHOD.SHA256, Access.METHOD.getMethodByString("SHA-256"));
        assertNull(Access.METHOD.getMethodByString("crc32"));
        assertNull(Access.METHOD.getMethodByString(null));
    }

    @Test
    public void saltedCodeMatchesItsStoredHash() {
        // sha256("pepper" + "ABC123")
        String stored = Access.METHOD.SHA256.hash("pepperABC123");
        // The real hash is stored upper-cased next to a junk entry, so the check must compare
        // without regard to case and search the whole list. The entered code carries surrounding
        // spaces that must be removed before salting.
        List<String> codes = Arrays.asList("00", stored.toUpperCase());
        assertTrue(Access.METHOD.SHA256.isCodeValid(" ABC123 ", "pepper", codes));
        assertFalse(Access.METHOD.SHA256.isCodeValid("ABC124", "pepper", codes));
        // A null salt, a null code or an empty list of stored hashes each make the check give
        // false.
        assertFalse(Access.METHOD.SHA256.isCodeValid("ABC123", null, codes));
        assertFalse(Access.METHOD.SHA256.isCodeValid(null, "pepper", codes));
        assertFalse(Access.METHOD.SHA256.isCodeValid("ABC123", "pepper", Collections.<String>emptyList()));
    }

    @Test
    public void md5HashIsLowercaseHex() {
        // The digest is expected as lowercase hexadecimal, 32 characters for the 16-byte MD5
        // output.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Access.METHOD.MD5.hash("abc"));
    }

    @Test
    public void connectionStateIsReadIgnoringCase() {
        // fromString matches the status text without regard to case, while getStatus gives the
        // lowercase text. Unknown or null text gives null.
        assertEquals(ConnectionStatus.CONNECTED, ConnectionStatus.fromString("Connected"));
        assertEquals("revoked", ConnectionStatus.REVOKED.getStatus());
        assertNull(ConnectionStatus.fromString("unknown"));
        assertNull(ConnectionStatus.fromString(null));
    }
}
