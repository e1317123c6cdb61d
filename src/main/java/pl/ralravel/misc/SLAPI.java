/*
 * Writes one object to a file with Java serialization and reads it back. load returns it as
 * Object, so callers cast it, and both methods close their stream even when the write or read
 * throws.
 */
package pl.ralravel.misc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and loads one object with Java object streams.
 */
public class SLAPI {
	public static void save(Object obj, String path) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
		try {
			oos.writeObject(obj);
		} finally {
			oos.close();
		}
	}
	public static Object load(String path) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
