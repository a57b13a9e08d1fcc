/*
 * Streams a file through MD5 and turns the 16-byte digest into hex.
 */
package com.elvator.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHasher
{
	private FileHasher()
	{
	}

	/** The MD5 of a file as lower-case hex; empty when the file cannot be read. */
	public static String hash(String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
			{
				md5.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest())
			{
				// Two zero-padded digits per byte, so a successful result has 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (IOException | NoSuchAlgorithmException e)
		{
			// An empty result can never equal a real hash, since a real hash has 32 characters.
			return "";
		}
	}
}
