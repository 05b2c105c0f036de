/*
 * Turns a password into the lowercase hexadecimal SHA-1 digest of its bytes in the platform
 * default charset, 40 characters long, or null if SHA-1 is unavailable.
 */
package org.caldavan.basic.access.rights;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.caldavan.basis.core.dao.LogDAO;

public final class SecurityManager
{
	public static String encryptUserPassword (final String sPassword)
	{
		try
		{
			final MessageDigest md = MessageDigest.getInstance ("SHA-1");
			// opaque binary data
			final byte[] pwb = sPassword.getBytes ();
			// Passwort nun einspeisen
			md.update (pwb);
			// SHA-1 Message-Digest in Byte-Array bestimmen
			final byte[] aMessageDigest = md.digest ();
			// hexadezimal drucken
			final StringBuffer sb = new StringBuffer (aMessageDigest.length * 2);
			for (int i = 0; i < aMessageDigest.length; ++i)
			{
				// 255 = 11111111 (& Operation)
				final int v = aMessageDigest[i] & 0xff;
				// Values below 16 get a leading zero so each byte yields two characters, e.g. 10
				// becomes "0a" instead of "a".
				if (v < 16)
					sb.append ('0');
				sb.append (Integer.toHexString (v));
			}
			return sb.toString ();
		}
		catch (final NoSuchAlgorithmException e)
		{
			LogDAO.getInstance ("encPW").error ("No such algorithm", e);
			return null;
		}
	}
}
