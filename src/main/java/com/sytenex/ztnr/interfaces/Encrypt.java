/*
 * Contract for turning text into ciphertext and back with a key; any failure surfaces as a
 * MediaClientError.
 */
package com.sytenex.ztnr.interfaces;

import com.sytenex.ztnr.custom.MediaClientError;

public interface Encrypt {
    String encrypt(String text, String key) throws MediaClientError;
    String decrypt(String text, String key) throws MediaClientError;
}
