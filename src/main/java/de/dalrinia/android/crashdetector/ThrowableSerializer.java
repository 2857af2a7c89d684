/*
 * Converts a Serializable to a Base64 string of its Java serialization bytes and back, so a
 * Throwable can be kept as a preference string; NO_WRAP on both sides keeps the text free of line
 * breaks.
 */
package de.dalrinia.android.crashdetector;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ThrowableSerializer
{
    static <T> T deserialize(final String object) throws IOException, ClassNotFoundException
	{
		byte[] b = Base64.decode(object, Base64.NO_WRAP);
		ObjectInputStream oos = new ObjectInputStream(new ByteArrayInputStream(b));
		// The cast is unchecked, so a wrong T only fails with a ClassCastException where the
		// caller uses the result.
		@SuppressWarnings("unchecked") T t = (T) oos.readObject();
		oos.close();
		return t;
	}

	static String serialize(final Serializable object) throws IOException
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		oos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
