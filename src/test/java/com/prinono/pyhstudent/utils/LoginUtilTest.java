/*
 * Robolectric test of the request sign built by LoginUtil from the token and salt stored in
 * preferences. It recomputes MD5(salt + MD5(token + salt + time)) with the same time string and
 * compares it with getsignutil. It also checks the token getter and the ten-character time.
 */
package com.prinono.pyhstudent.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The request sign every signed call rests on: MD5(salt + MD5(token + salt + time)), from the stored login. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    /**
     * Gives the MD5 as 32 lowercase hex digits. %032x on a positive BigInteger keeps leading zeros
     * that toString(16) would drop.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsWithStoredTokenAndSalt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharePrefUtil.saveString(context, "token", "tok123");
        SharePrefUtil.saveString(context, "salt", "s4lt");
        // The time is read just before the sign. The check assumes getsignutil uses the same
        // value, so both calls must fall within the same time unit.
        String time = LoginUtil.gettime();
        String sign = LoginUtil.getsignutil(context);
        assertEquals(10, time.length());
        // Token and salt are hashed with the time first, then the salt is put in front of that hex
        // digest and hashed again.
        assertEquals(md5("s4lt" + md5("tok123" + "s4lt" + time)), sign);
        assertEquals("tok123", LoginUtil.gettoken(context));
    }
}
