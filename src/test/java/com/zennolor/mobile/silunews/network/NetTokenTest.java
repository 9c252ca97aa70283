/*
 * Checks CmpTokenUtil.getCmpToken. It RSA-encrypts a text longer than one block with a
 * Base64-encoded public key, and the test decrypts the Base64 token block by block with the
 * matching private key. A key that cannot be used gives an empty string instead of null.
 */
package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertEquals;

import com.zennolor.cmp.token.CmpTokenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class NetTokenTest {

    @Test
    public void tokenDecryptsWithThePrivateKeyBlockByBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte cipher blocks.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // longer than one RSA block (117 bytes of text per 128-byte block)
        String text = "{\"siteId\":\"YOUR_SITE_ID\",\"platform\":\"Android\",\"userId\":\"" + "1001".repeat(30) + "\"}";

        // The public key is passed as the Base64 of its encoded form.
        String token = CmpTokenUtil.getCmpToken(text, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));

        byte[] data = Base64.getDecoder().decode(token);
        // The text is 178 ASCII bytes, 56 before the 120-character user id and 2 after it. That
        // fills one 117-byte chunk plus 61 bytes, so the token has exactly two blocks, 256 bytes.
        assertEquals(256, data.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own and the plaintexts are joined in order.
        for (int i = 0; i < data.length; i += 128) {
            plain.write(cipher.doFinal(data, i, 128));
        }
        assertEquals(text, new String(plain.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void unusableKeyGivesAnEmptyTokenNotNull() {
        // "not a key" cannot be decoded into a public key.
        assertEquals("", CmpTokenUtil.getCmpToken("{}", "not a key"));
    }
}
